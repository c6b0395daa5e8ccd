/*
 * Gets upload tokens from a server and then sends images or crash log files to storage through the
 * Qiniu UploadManager, reporting image results to an Android Handler. Each public put method wraps
 * its inputs in an uploadCallbackObj and posts a token request through HttpUtil.post, tagged with
 * one of the TYPE_ constants. requestListener switches on that tag and calls the matching action
 * method. That method parses the token or tokens, prepares the bytes and calls m_upManager.put.
 * The completion callbacks then send success or failure messages through the handler. Callers
 * reach the shared UploadManager through the instance that getInstance returns.
 */
package com.torriza.client.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.http.RequestManager;
import com.torriza.client.Constant;
import com.torriza.client.MyApplication;
import com.torriza.client.entity.BaseEntity;
import com.torriza.client.net.HttpUtil;
import com.torriza.client.net.pck.msgedit.PckPersonHeadBg;
import com.google.gson.annotations.SerializedName;
import com.jalmebex.util.FileUtil;
import com.jalmebex.util.ParseJson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadUtil {

	/**
	 * These values are the action ids passed to HttpUtil.post, and requestListener matches them to
	 * pick the action method.
	 */
	public static final int TYPE_BITMAP			= 1;
	public static final int TYPE_PICTURES		= 2;
	public static final int TYPE_NORMAILFILE	= 3;
	public static final int TYPE_ALBUM_COVER	= 4;
	public static final int TYPE_CRASH_FILE		= 5;
	
	/**
	 * One UploadManager serves every upload started through this instance.
	 */
	private UploadManager m_upManager = null;
	private static UploadUtil instance = null;
	
	UploadUtil() throws Exception{
		m_upManager = new UploadManager();
	}
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static UploadUtil getInstance() throws Exception{
		if( null == instance )
			instance = new UploadUtil();
		
		return instance;
	}
	
	/**
	 * Returns false only when the handler is null. Reports MESSAGE_UPLOAD_HEADER_SUCCESSED with the
	 * stored hash, or MESSAGE_UPLOAD_HEADER_FAILED, on that handler.
	 */
	public boolean putHeader( Bitmap bmap , Handler headHandler ){
		if( null == headHandler )
			return false;
		
		uploadCallbackObj obj = new uploadCallbackObj(bmap , headHandler);
		PckPersonHeadBg pck 	= new PckPersonHeadBg();
		// Only the token request is posted here. The bitmap travels inside obj and is scaled and
		// encoded after the token arrives, in headerUploadAction.
		HttpUtil.post(null, pck.getUrl(), pck.toHeadJson(), requestListener, TYPE_BITMAP, obj);
		
		return true;
	}
	
	public boolean putAlbumBg( String url , Bitmap bmap , Handler headHandler ){
		// Returns false if any argument is null. The url is stored as m_bmap_path, and
		// albumCoverUploadAction reads the image from that path.
		if( null == headHandler || null == bmap || null == url )
			return false;
		
		uploadCallbackObj obj = new uploadCallbackObj( url , bmap , headHandler );
		PckPersonHeadBg pck = new PckPersonHeadBg();
		HttpUtil.post(null, pck.getUrl(), pck.toBgJson(), requestListener, TYPE_ALBUM_COVER, obj);
		
		return true;
	}
	
	public boolean putAlbumPics( List<String> paths , Handler albumHandler ){
		// An empty list passes this check, and so does a list whose every path exists.
		if( null == albumHandler || !filesIsExists( paths ) )
			return false;
		
		uploadCallbackObj obj = new uploadCallbackObj( paths , albumHandler );
		// Asks for one token per picture, so three paths send {"qsq_pic_number":3}.
		// picturesUploadAction then pairs each path with the token at the same position.
		String strJson = "{\"qsq_pic_number\":" + paths.size() + "}";
		PckPersonHeadBg pck = new PckPersonHeadBg();
		HttpUtil.post(null, pck.getUrl(), strJson, requestListener, TYPE_PICTURES, obj);
		
		return true;
	}
	
	private List<String> getAllCrashFiles(){
		String dirStr = MyApplication.getInstance().getCrashDir();
		File dir = new File(dirStr);
		if (!dir.exists()){
			// A missing crash directory yields null, which putCrashLogs treats the same as an
			// empty list.
			return null;
		}
		List<String> paths = new ArrayList<String>();
		// Every entry in the directory is listed, subdirectories included, and each is added by
		// its absolute path.
		for( File file : dir.listFiles() ){
			paths.add( file.getAbsolutePath() );
		}
		return paths;
	}
	
	public void putCrashLogs(){
		List<String> paths = getAllCrashFiles();
		if( paths == null || paths.size() == 0 ){
			return;
		}
		
		// A null handler means no result is ever reported. Only the local deletion after a
		// successful upload shows the outcome.
		uploadCallbackObj obj = new uploadCallbackObj(paths , null);
		PckPersonHeadBg pck = new PckPersonHeadBg();
		HttpUtil.post(null, pck.getUrl(), pck.toHeadJson(), requestListener, TYPE_CRASH_FILE, obj);
	}
		
	/**
	 * onSuccess handles four of the five TYPE_ values. onError handles only TYPE_BITMAP, so a
	 * failed token request for the other types reaches no handler.
	 */
	private RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {
		@Override
		public void onSuccess(String result, String url, int actionId,
				Object responseObject) {
			switch (actionId) {
			case TYPE_BITMAP:
				headerUploadAction(result, (uploadCallbackObj)responseObject);
				break;
			case TYPE_PICTURES:
				picturesUploadAction(result, (uploadCallbackObj)responseObject);
				break;
			case TYPE_ALBUM_COVER:
				albumCoverUploadAction(result, (uploadCallbackObj)responseObject);
				break;
			case TYPE_CRASH_FILE:
				crashFilesUploadAction(result, (uploadCallbackObj)responseObject);
				break;
			default:
				break;
			}
		}

		@Override
		public void onRequest() {
		}

		@Override
		public void onError(String errorMsg, String url, int actionId,
				Object responseObject) {
			switch (actionId) {
			case TYPE_BITMAP:
				doHeaderUploadFailed((uploadCallbackObj)responseObject);
				break;
			default:
				break;
			}
			
		}
	};
	
	private void headerUploadAction( String result , final uploadCallbackObj obj ){
		// If the token response is not OK, nothing is uploaded and the handler gets no message.
		if( HttpUtil.isResponseOK( null , result) ){
			EHeadUpToken resp = ParseJson.json2Object(result, EHeadUpToken.class);
			
			UploadOptions opt = new UploadOptions(null, null, true, null, null);
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The one-argument zoomImage scales to a width-by-width square, so a 400x300 bitmap
			// becomes 400x400. The cast relies on putHeader having stored a Bitmap.
			Bitmap bitmap = zoomImage( (Bitmap)( obj.getObject()) );
			bitmap.compress( Bitmap.CompressFormat.JPEG, 100, baos);
			
			byte[] imageData = baos.toByteArray();
			
			// The completion callback reads "hash" from the storage response and passes it on as
			// the success payload. A missing field or a non-OK response ends in the failure
			// message instead.
			m_upManager.put(imageData, null, resp.uptoken, new UpCompletionHandler() {                                               
		        @Override
		        public void complete(String k, ResponseInfo info, JSONObject jsonresp) {
		        	
		            if(info.isOK()) {
		                try {
		                    final String h = jsonresp.getString("hash");
		                    doHeaderUploadSuccessed( h , obj );
		                    
		                } catch (JSONException e) {
		                    doHeaderUploadFailed(obj);
		                }
		            } else {
		            	doHeaderUploadFailed(obj);
		            }
		        }
		    }, opt);
		}
	}
	
	/**
	 * Reads the image from m_bmap_path, not from the stored bitmap. An IOException is printed
	 * and reported to the handler as a failure.
	 */
	private void albumCoverUploadAction( String result , final uploadCallbackObj obj ){
		if( HttpUtil.isResponseOK( null , result ) ){
			EHeadUpToken resp = ParseJson.json2Object(result, EHeadUpToken.class);
			
			UploadOptions opt = new UploadOptions(null, null, true, null, null);
			try {
				// The file is downsampled until both sides are within 800 pixels, then encoded as
				// JPEG before upload.
				byte[] imageData = revitionImageSize( obj.m_bmap_path ).toByteArray();
				m_upManager.put( imageData, null, resp.uptoken, new UpCompletionHandler() {                                               
			        @Override
			        public void complete(String k, ResponseInfo info, JSONObject jsonresp) {
			            if(info.isOK()) {
			                try {
			                    final String h = jsonresp.getString("hash");
			                    // Cover uploads reuse the header success and failure codes.
			                    doHeaderUploadSuccessed( h, obj );
			                } catch (JSONException e) {
			                    doHeaderUploadFailed(obj);
			                }
			            } else {
			            	doHeaderUploadFailed(obj);
			            }
			        }
			    }, opt);
			} catch (IOException e) {
				e.printStackTrace();
				doHeaderUploadFailed(obj);
			}
		}
	}
	
	private void picturesUploadAction( String result , final uploadCallbackObj obj ){
		if( HttpUtil.isResponseOK( null , result ) ){
			// index pairs each path with its token in resp.uptokens. It is incremented even when
			// reading a file throws, so later files still get their own token.
			int index = 0;
			AlbumUpTokens resp = ParseJson.json2Object(result, AlbumUpTokens.class);
			
			UploadOptions opt = new UploadOptions(null, null, true, null, null);
			
			final List<String> paths = obj.getFiles();
			// Uploads run in parallel from the loop, so hashs is filled in completion order, which
			// need not match the order of paths.
			final List<String> hashs = new ArrayList<String>();
			
			for( final String p : paths ){
				try {
					byte[] imageData = revitionImageSize( p ).toByteArray();
					m_upManager.put( imageData, null, resp.uptokens.get(index) , new UpCompletionHandler() {
				        @Override
				        public void complete(String k, ResponseInfo info, JSONObject jsonresp) {
				            if(info.isOK()) {
				                try {
				                    final String h = jsonresp.getString("hash");
				                    Log.e( "ququ" , h );
				                    
				                    hashs.add( h );
				                    // MESSAGE_UPLOAD_ALBUM_SUCCESSED is sent once, and only when
				                    // every file has succeeded. Any failure stops the count short,
				                    // and each failed file sends its own MESSAGE_UPLOAD_ALBUM_FAILED.
				                    if( hashs.size() == paths.size() ){
				                    	doPicturesUploadSuccessed( hashs , obj );
				                    }
				                    
				                } catch (JSONException e) {
				                	doPicturesUploadFailed(obj);
				                }
				            } else {
				            	doPicturesUploadFailed(obj);
				            }
				        }
				    }, opt);
				} catch (IOException e) {
					// A file that cannot be read is never put, so hashs cannot reach paths.size()
					// and no album success message is sent.
					doPicturesUploadFailed(obj);
				}
				index++;
			}
			
		}
	}
	
	private void crashFilesUploadAction( String result , final uploadCallbackObj obj ){
		if( HttpUtil.isResponseOK( null , result ) ){
			AlbumUpTokens resp = ParseJson.json2Object(result, AlbumUpTokens.class);
			
			UploadOptions opt = new UploadOptions(null, null, true, null, null);
			
			final List<String> paths = obj.getFiles();
			
			for( final String p : paths ){
				try {
					// Each file is sent without image processing, and the first token in the list
					// serves every file.
					m_upManager.put( FileUtil.toByteArray( p ), null, resp.uptokens.get(0) , new UpCompletionHandler() {
				        @Override
				        public void complete(String k, ResponseInfo info, JSONObject jsonresp) {
				            if(info.isOK()) {
				            	// uploaded crash logs are removed locally
				            	new File( p ).delete();
				            }
				        }
				    }, opt);
				} catch (IOException e) {
					// A read failure is only printed. The file stays in the crash directory for a
					// later putCrashLogs call.
					e.printStackTrace();
				}
			}
			
		}
	}
	
	/**
	 * Handler codes: MESSAGE_UPLOAD_HEADER_* for single images, MESSAGE_UPLOAD_ALBUM_* for picture
	 * sets. A null handler gets nothing.
	 */
	private void doHeaderUploadSuccessed( String key , uploadCallbackObj obj ){
		// The hash or key goes in msg.obj for the receiver to read.
		if( obj.getHandler() != null ){
			Message msg = obj.getHandler().obtainMessage();
			msg.what = Constant.MESSAGE_UPLOAD_HEADER_SUCCESSED;
			msg.obj = key;
			obj.getHandler().sendMessage( msg );
		}
	}
	
	private void doHeaderUploadFailed( uploadCallbackObj obj ){
		if( obj.getHandler() != null ){
			Message msg = obj.getHandler().obtainMessage();
			msg.what = Constant.MESSAGE_UPLOAD_HEADER_FAILED;
			obj.getHandler().sendMessage( msg );
		}
	}
	
	/**
	 * keys is the same list the completion callbacks filled, in the order the uploads completed.
	 */
	private void doPicturesUploadSuccessed( List<String> keys , uploadCallbackObj obj ){
		if( obj.getHandler() != null ){
			Message msg = obj.getHandler().obtainMessage();
			msg.what = Constant.MESSAGE_UPLOAD_ALBUM_SUCCESSED;
			msg.obj = keys;
			obj.getHandler().sendMessage( msg );
		}
	}
	
	private void doPicturesUploadFailed( uploadCallbackObj obj ){
		if( obj.getHandler() != null ){
			Message msg = obj.getHandler().obtainMessage();
			msg.what = Constant.MESSAGE_UPLOAD_ALBUM_FAILED;
			obj.getHandler().sendMessage( msg );
		}
	}
	
	/**
	 * Returns true only if the File reports that it exists. Any exception, such as the one from a
	 * null path, yields false.
	 */
	private boolean fileIsExists( String path ){
		try{
			File f = new File( path );
			if( !f.exists() ){
				return false;
			}
			
		}catch( Exception e ){
			return false;
		}
		return true;
	}
	
	/**
	 * Stops and returns false at the first missing path.
	 */
	private boolean filesIsExists( List<String> paths ){
		for( String p : paths ){
			if( !fileIsExists(p) )
				return false;
		}
		
		return true;
	}
	
	/**
	 * Carries a put call's inputs and handler through the token request to the upload callbacks.
	 * Each constructor sets only its own fields, and the others keep their defaults: null, or ""
	 * for m_bmap_path.
	 */
	private class uploadCallbackObj{
		private List<String> m_needUploadPics = null;
		private Handler m_Handler				= null;
		private Object m_bmap					= null;
		private String m_bmap_path				= "";
		
		uploadCallbackObj( Object bmap , Handler h ){
			m_bmap 	  = bmap;
			m_Handler = h;
		}
		
		uploadCallbackObj( String bmappath , Object bmap , Handler h ){
			m_bmap 	  = bmap;
			m_Handler = h;
			m_bmap_path = bmappath;
		}
		
		uploadCallbackObj( List<String> paths , Handler h ){
			m_needUploadPics = paths;
			m_Handler		 = h;
		}
		
		public Handler getHandler(){
			return m_Handler;
		}
		
		public List<String> getFiles(){
			return m_needUploadPics;
		}
		
		public Object getObject(){
			return m_bmap;
		}
	}
	
	private class UploadFileCallbackObj{
		private List<String> m_needUploadFiles = null;
		private Handler m_Handler				= null;
		private File m_file = null;
		
		/**
		 * The three-argument constructor below stores only the file and the handler, the same as
		 * this one.
		 */
		UploadFileCallbackObj( File bmap , Handler h ){
			m_file = bmap;
			m_Handler = h;
		}
		
		UploadFileCallbackObj( String bmappath , File bmap , Handler h ){
			m_file = bmap;
			m_Handler = h;
		}
		
		UploadFileCallbackObj( List<String> paths , Handler h ){
			m_needUploadFiles = paths;
			m_Handler		 = h;
		}
		
		public Handler getHandler(){
			return m_Handler;
		}
		
		public List<String> getFiles(){
			return m_needUploadFiles;
		}
		
		public File getFile(){
			return m_file;
		}
	}
	
	private static ByteArrayOutputStream compressImage(String path){
        // Encodes at quality 100, then re-encodes while the result is over 100 KB, lowering the
        // quality by 10 after each pass. The first pass inside the loop still uses 100, then 90,
        // 80 and so on.
        Bitmap image = BitmapFactory.decodeFile( path );
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // Integer division means 102400 to 103423 bytes count as 100 and stop the loop, while
        // 103424 bytes count as 101 and continue it.
        while ( baos.toByteArray().length / 1024 > 100) {  // 循环判断如果压缩后图片是否大于100kb,大于继续压缩        
                baos.reset(); // 重置baos即清空baos
                image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
                options -= 10;// 每次都减少10
                
        }
        
        return baos;
	}
	
	 public static ByteArrayOutputStream revitionImageSize(String path) throws IOException {
	        BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        // The bounds-only decode reads the image size without allocating pixels, and the
	        // bitmap it returns is not used.
	        options.inJustDecodeBounds = true;
	        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
	        in.close();
	        int i = 0;
	        
	        // find the power-of-two sample size that fits both sides within 800px
	        while (true) {
	            // Each step halves both sides. For 3000x2000: i=0 gives 3000, i=1 gives 1500, and
	            // i=2 gives 750x500, which fits, so inSampleSize is 4.
	            if ((options.outWidth >> i <= 800)
	                    && (options.outHeight >> i <= 800)) {
	                in = new BufferedInputStream(
	                        new FileInputStream(new File(path)));
	                options.inSampleSize = (int) Math.pow(2.0D, i);
	                options.inJustDecodeBounds = false;
	                bitmap = BitmapFactory.decodeStream(in, null, options);
	                in.close();
	                break;
	            }
	            i += 1;
	        }
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        // The downsampled bitmap is encoded at JPEG quality 100, with no size-driven loop like
	        // the one in compressImage.
	        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
	        return baos;
	    }
	
	public static Bitmap zoomImage(Bitmap bitmap) {
		// The width is passed for both sides, so the result is always square.
		return zoomImage(bitmap,bitmap.getWidth(),bitmap.getWidth());
	}
	
	    public static Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
	    	// Null input returns null. Otherwise the x and y scale are worked out separately, so
	    	// 200x100 with a target of 100x100 gives 0.5 across and 1.0 down.
	    	if( bgimage == null )
	    		return null;
	        // 获取这个图片的宽和高
	        float width = bgimage.getWidth();
	        float height = bgimage.getHeight();
	        // 创建操作图片用的matrix对象
	        Matrix matrix = new Matrix();
	        // 计算宽高缩放率
	        float scaleWidth = ((float) newWidth) / width;
	        float scaleHeight = ((float) newHeight) / height;
	        // 缩放图片动作
	        matrix.postScale(scaleWidth, scaleHeight);
	        // The matrix is applied to the whole source with filtering on, producing a new bitmap
	        // of the target size.
	        return Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix, true);
	    }
	
	/**
	 * Token response for single-image uploads, filled by ParseJson from the "uptoken" field.
	 */
	private class EHeadUpToken extends BaseEntity{

		private static final long serialVersionUID = 1L;

		@SerializedName("uptoken")
		public String uptoken;
	}
	
	/**
	 * Token response for multi-file uploads. Picture uploads index it by file position, while
	 * crash uploads use only element 0.
	 */
	private class AlbumUpTokens extends BaseEntity{

		private static final long serialVersionUID = 1L;

		@SerializedName("qsq_uptoken_list")
		public List<String> uptokens;
	}
}
