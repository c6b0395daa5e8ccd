/*
 * Adds nothing to HurlStack, so it behaves exactly like the stack it extends.
 */
package com.android.volley.toolbox.https;

import com.android.volley.toolbox.HurlStack;

public class SelfSignSslOkHttpStack extends HurlStack{
}
