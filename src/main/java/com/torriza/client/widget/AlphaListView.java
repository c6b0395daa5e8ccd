/*
 * Wraps a ListView of ContentValues rows and a letter side bar in one RelativeLayout, grouping
 * rows under the uppercase first letter of their sort_key. setAdapter resets mAlphaIndexer, and
 * the ListAdapter constructor fills it with the first list position of each letter group. Touching
 * a letter on the bar scrolls to that position and briefly shows the letter in a separate overlay
 * window, which a delayed Runnable hides again. Row taps are mapped back to data items, allowing
 * for an optional header, and passed on as four strings. getPinyin is a static helper that turns
 * Chinese text into lowercase pinyin without tones.
 */
package com.torriza.client.widget;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torriza.client.R;
import com.torriza.client.ui.MyLetterListView;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 分大写字母显示listview
 */
public class AlphaListView extends RelativeLayout {
    /**
     * Handler bound to the thread that builds the view; it runs the overlay-hiding Runnable after
     * a letter touch.
     */
    private Handler mHandler = new Handler();
    private Context mContext;
    private View view;
    private ListView mListView;
    private MyLetterListView mLetterListView;// 右侧快捷条

    private OverlayThread mOverlayThread;
    private Animation mAlphaIn, mAlphaOut;
    private TextView mOverlay;
    /**
     * Maps a group label ("#", "&" or "A".."Z") to the ListView position of that group's first
     * row. When hasHeader was set before the adapter was built, the positions already include the
     * header offset.
     */
    private HashMap<String, Integer> mAlphaIndexer;
    private ListAdapter mAdapter;
    private OnItemClickListener mItemClickListener;

    /**
     * Set once a non-null header is added. From then on, list positions are one greater than
     * adapter positions, both for click lookup and for the letter index built by later setAdapter
     * calls.
     */
    private boolean hasHeader;

    /**
     * Keys read from each ContentValues row: the four id and name keys go to OnItemClickListener,
     * NAME and SNAME are also shown in the row, and SORT_KEY decides the letter group and the row
     * heading.
     */
    public static final String NAME_ID = "name_id";
    public static final String NAME = "name";
    public static final String SNAME_ID = "sname_id";
    public static final String SNAME = "sname";
    public static final String SORT_KEY = "sort_key";

    public AlphaListView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public AlphaListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public AlphaListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /**
     * Every constructor ends here, so all three forms inflate the same layout, wire the side bar
     * and the row click handler, and add the overlay window.
     */
    private void init() {
        view = View.inflate(mContext, R.layout.view_alpha_listview, null);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        addView(view, lp);
        
        mListView = (ListView)view.findViewById(R.id.listview);
        mLetterListView = (MyLetterListView)view.findViewById(R.id.letterListView);
        
        mLetterListView = (MyLetterListView) this
                .findViewById(R.id.letterListView);
        mLetterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
        mOverlayThread = new OverlayThread();
        mAlphaIndexer = new HashMap<String, Integer>();
        // "#" is seeded at position 0, so touching it scrolls to the top unless a "#" group found
        // in the rows overwrites it; setAdapter seeds it the same way.
        mAlphaIndexer.put("#", 0);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContentValues item = null;
                // With a header, ListView position 0 is the header and data row n sits at position
                // n + 1, so position 3 maps to adapter item 2. Without a header the positions
                // match.
                if(hasHeader){
                    // 点击头部时没有对应的数据项
                    if (position > 0) {
                        item = (ContentValues)mAdapter.getItem(position - 1);
                    }
                }else{
                    item = (ContentValues)mAdapter.getItem(position);
                }
                // A tap that maps to no row, or a tap before any listener is set, does nothing.
                if(item != null && mItemClickListener != null){
                    mItemClickListener.onItemClick(item.getAsString(NAME_ID),
                            item.getAsString(NAME), item.getAsString(SNAME_ID),
                            item.getAsString(SNAME));
                }
            }
        });
        
        initOverlay();
    }

    private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(final String s) {
            // A letter with no group in the current data is ignored: the list does not move and no
            // overlay appears.
            if (mAlphaIndexer != null && mAlphaIndexer.get(s) != null) {
                int position = mAlphaIndexer.get(s);
                mListView.setSelection(position);
                mOverlay.setText(s);
                mOverlay.setVisibility(View.VISIBLE);
                mOverlay.setAnimation(mAlphaIn);
                // Dropping any pending hide before posting a new one keeps the overlay up until
                // 1500 ms after the last letter change, rather than 1500 ms after the first.
                mHandler.removeCallbacks(mOverlayThread);
                mHandler.postDelayed(mOverlayThread, 1500);
            }
        }

    }

    /**
     * Adds the overlay TextView as its own application window. FLAG_NOT_FOCUSABLE and
     * FLAG_NOT_TOUCHABLE let key and touch input pass through to the window below, so dragging
     * along the side bar keeps working while the letter is shown.
     */
    private void initOverlay() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The TextView and both animations are created only once. Later calls, from
        // onAttachedToWindow, reuse them and only add the window again.
        if (mOverlay == null) {
            mOverlay = (TextView) inflater
                    .inflate(R.layout.index_letter_overlay, null);
            mAlphaIn = AnimationUtils.loadAnimation(mContext, R.anim.alpha_in);
            mAlphaOut = AnimationUtils
                    .loadAnimation(mContext, R.anim.alpha_out);
        }
        // Starts hidden, so the window shows nothing until a letter is touched.
        mOverlay.setVisibility(View.GONE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);

        WindowManager windowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(mOverlay, lp);
    }

    /**
     * The overlay window leaves with this view and comes back when the view is attached again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-adds the overlay only when it has no parent, which is the case after
        // onDetachedFromWindow removed it. The first attach finds the window already added by init
        // and skips this.
        if (mOverlay.getParent() == null) {
            initOverlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Takes the overlay window down together with this view, which leaves mOverlay without a
        // parent for the next attach.
        super.onDetachedFromWindow();
        ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).removeViewImmediate(mOverlay);
    }

    /**
     * Not a thread: it is a Runnable run on mHandler that hides the overlay with the fade-out
     * animation.
     */
    private class OverlayThread implements Runnable {

        @Override
        public void run() {
            mOverlay.setVisibility(View.GONE);
            mOverlay.setAnimation(mAlphaOut);
        }

    }
    
    /**
     * Must be called before setAdapter for the letter index to count the header, because the index
     * offsets are fixed when ListAdapter is built.
     */
    public void addHeaderView(View view){
        if(view != null){
            hasHeader = true;
            mListView.addHeaderView(view);
        }
    }

    /**
     * Resets the letter index before the new adapter fills it. Without this reset, letters from an
     * earlier list would keep their old positions.
     */
    public void setAdapter(List<ContentValues> list) {
        mAlphaIndexer.clear();
        mAlphaIndexer.put("#", 0);
        mAdapter = new ListAdapter(mContext, list);
        mListView.setAdapter(mAdapter);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener){
        this.mItemClickListener = itemClickListener;
    }

    /**
     * Receives the tapped row's NAME_ID, NAME, SNAME_ID and SNAME values. Any of them is null when
     * the row lacks that key.
     */
    public interface OnItemClickListener{
        public void onItemClick(String nameId, String name, String snameId, String sname);
    }

    /**
     * listview数据集
     */
    private class ListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<ContentValues> list;

        /**
         * Walks the rows once and records a letter each time getAlpha of a row's sort key differs
         * from the previous row's. For sort keys "anna", "ben", "bob", "carl" this gives A→0, B→1,
         * C→3, or A→1, B→2, C→4 with a header. The first row compares against " ", which getAlpha
         * never returns, so it always starts a group. A letter whose rows are split apart keeps
         * the position of its last group.
         */
        public ListAdapter(Context context, List<ContentValues> list) {
            inflater = LayoutInflater.from(context);
            this.list = list;
            for (int i = 0; i < list.size(); i++) {
                String name = list.get(i).getAsString(SORT_KEY);
                String currentStr = getAlpha(name);
                String previewStr = "";
                if(i - 1 >= 0){
                    previewStr = getAlpha(list.get(i - 1).getAsString(SORT_KEY));
                }else{
                    previewStr = " ";
                }
                if (!previewStr.equals(currentStr)) {
                    if(hasHeader){
                        mAlphaIndexer.put(currentStr, i + 1);
                    }else{
                        mAlphaIndexer.put(currentStr, i); 
                    }
                }
            }
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled through a ViewHolder stored as the view's tag, so the three
            // TextViews are looked up only when a new row is inflated.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_alphtlistview, null);
                holder = new ViewHolder();
                holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.sname = (TextView) convertView.findViewById(R.id.sname);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ContentValues cv = list.get(position);
            String name = cv.getAsString(NAME);
            String sname = cv.getAsString(SNAME);
            
            holder.name.setText(name);
            // An empty sname and the literal string "null" both set the field to "", so a recycled
            // row never keeps an earlier row's text.
            if (!TextUtils.isEmpty(sname) && !"null".equals(sname))
                holder.sname.setText(sname);
            else
                holder.sname.setText("");

            // The heading compares the first characters of the raw sort keys, not getAlpha
            // results, and shows that character unchanged. For example, "bob" after "anna" shows
            // "b", and "ben" after "bob" hides it. Row 0 compares with " ", so it gets a heading
            // unless its key begins with a space.
            String currentStr = cv.getAsString(SORT_KEY);
            String previewStr =  "";
            if(position - 1 >= 0){
                previewStr = list.get(position - 1).getAsString(SORT_KEY);
            }else{
                previewStr = " ";
            }
            // An empty or missing key shows under getAlpha's "#".
            if (TextUtils.isEmpty(currentStr))
                currentStr = getAlpha(currentStr);
            if (TextUtils.isEmpty(previewStr))
                previewStr = getAlpha(previewStr);
            if (previewStr.charAt(0) != currentStr.charAt(0)) {
                holder.alpha.setVisibility(View.VISIBLE);
                holder.alpha.setText(String.valueOf(currentStr.charAt(0)));
            } else {
                holder.alpha.setVisibility(View.GONE);
            }
            return convertView;
        }

        private class ViewHolder {
            TextView alpha, name, sname;
        }
    }

    /**
     * Returns the group label for a sort key: "&" for exactly "-", "#" for null or blank, the
     * uppercased first non-blank character when it is an ASCII letter, and "#" otherwise.
     * Examples: " apple" → "A", "42" → "#", "-x" → "#".
     */
    private String getAlpha(String str) {
        String ret = "";
        if ("-".equals(str)) {
            ret = "&";
        } else if (str == null || str.trim().length() == 0) {
            ret = "#";
        } else {
            char c = str.trim().substring(0, 1).charAt(0);
            // A new Pattern is compiled on every call; matching one character against it is the
            // same as testing for A–Z or a–z.
            Pattern pattern = Pattern.compile("^[A-Za-z]+$");
            if (pattern.matcher(c + "").matches()) {
                ret = (c + "").toUpperCase();
            } else {
                ret = "#";
            }
        }
        return ret;

    }

    /**
     * 获取汉字对应的拼音
     * 
     * @param chinese
     *            汉字字符串
     * @return 汉语拼音
     */
    public static String getPinyin(String chinese) {
        // The argument must be non-null, because toCharArray is called on it.
        StringBuffer pybf = new StringBuffer();
        char[] arr = chinese.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < arr.length; i++) {
            // Only characters above 128 go through pinyin4j, as lowercase without tones; "Ab"
            // passes through unchanged, and so does a character with no reading, such as "（".
            // Index [0] takes the first reading when a character has several.
            if (arr[i] > 128) {
                try {
                    String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(arr[i], defaultFormat);
                    pybf.append(pinyin != null && pinyin.length > 0 ? pinyin[0] : String.valueOf(arr[i]));
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    // If pinyin4j rejects the format, nothing is appended for that character and
                    // the loop moves on to the next one.
                    e.printStackTrace();
                }
            } else {
                pybf.append(arr[i]);
            }
        }
        return pybf.toString();
    }
}
