/*
 * FAQ screen whose text views carry marker strings. Each marker is drawn as an icon through
 * ImageSpan. Back, through either the button listener or the key, leaves the screen.
 */
package com.renreria.tinyscanfree;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.easyinc.scanner.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Activity_FaqTitle extends BaseActivity {

	ImageView backButton;
	Context context;
	MyApplication app;

	/**
	 * Each call handles one marker in one view. Views with two markers are processed twice. Each
	 * later pass starts from the spanned text the earlier pass set, and SpannableStringBuilder
	 * copies existing spans, so earlier icons stay.
	 */
	private void setupFaqImages(){
		setImageSpan(R.id.faq_textview1, "100", R.drawable.faq_camera);
		setImageSpan(R.id.faq_textview1, "101", R.drawable.faq_gallery);
		setImageSpan(R.id.faq_textview2, "103", R.drawable.faq_search);
		setImageSpan(R.id.faq_textview5, "102", R.drawable.faq_save);
		setImageSpan(R.id.faq_textview6, "102", R.drawable.faq_save);
		setImageSpan(R.id.faq_textview7, "100", R.drawable.faq_camera);
		setImageSpan(R.id.faq_textview7, "101", R.drawable.faq_gallery);
	}
	
	/**
	 * The marker is compiled as a regular expression. The digit markers used here only match
	 * themselves literally.
	 */
	public void setImageSpan(int textId, String text, int res)
    {
        TextView textView = (TextView) findViewById(textId);
        CharSequence sourceStr = textView.getText();
        SpannableStringBuilder spannableString = new SpannableStringBuilder(sourceStr);

        Pattern imgPattern = Pattern.compile(text);
        Matcher matcher = imgPattern.matcher(sourceStr);

        // Every match gets its own span. For example, "100" covers three characters, and those are
        // drawn as one image. SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge
        // out of the image span.
        while (matcher.find())
        {
            spannableString.setSpan(new ImageSpan(this, res)
                , matcher.start(), matcher.end(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setText(spannableString);
    }
	
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.activities.add(this);
		context = this;
		app = MyApplication.from(context);
		if (!app.isTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		setContentView(R.layout.activity_faq_title);
		backButton = (ImageView)findViewById(R.id.faq_back);
		backButton.setOnClickListener(new FaqTitleBackListener(Activity_FaqTitle.this));
		setupFaqImages();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back finishes the screen and reports the key as handled. Any other key goes to default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
