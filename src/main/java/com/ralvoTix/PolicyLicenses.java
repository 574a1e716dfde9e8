/*
 * Shows a title-less dialog holding the privacy policy, trademark and licence texts from string
 * resources. Each text is wrapped in justified HTML and rendered in its own WebView with a default
 * font size of 10. The layout is built in onCreate, and the dialog listens for clicks on its own
 * OK button, whose onClick dismisses it.
 */
package com.ralvoTix;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

public class PolicyLicenses extends Dialog implements android.view.View.OnClickListener {

	/**
	 * Assigned in onCreate once the layout is inflated, so it is null until the dialog is first
	 * shown.
	 */
	private Button btnOk;

	// class constructor
	public PolicyLicenses(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android refuses window features once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // hides the dialog title
		setContentView(R.layout.privacy_layout); // sets the dialog layout
		btnOk = (Button) findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this); // OK closes the dialog
		// following formatting needed in order to justify the text view
		String mStrPrivacyPolicy = " <html><body style=\"text-align:justify\">"
				+ getContext().getResources().getString(R.string.privacy_policy_text) + " </body></Html>";
		String mStrTrademarks = " <html><body style=\"text-align:justify\">"
				+ getContext().getResources().getString(R.string.trademarks_text) + " </body></Html>";
		String mStrLicensing = " <html><body style=\"text-align:justify\">"
				+ getContext().getResources().getString(R.string.License_text) + " </body></Html>";

		// Only the Apache view is changed below; these three keep whatever the layout defines.
		TextView txtPrivacyPolicy = (TextView) findViewById(R.id.txvPrivacyPolicy);
		TextView txtTrademarks = (TextView) findViewById(R.id.txvTrademarks);
		TextView txtLicense = (TextView) findViewById(R.id.txvLicense);
		TextView txtApache = (TextView) findViewById(R.id.txvApache);
		txtApache.setMovementMethod(LinkMovementMethod.getInstance()); // adds link to external www

		WebView wvAbout = (WebView) findViewById(R.id.wvAboutTxt);
		wvAbout.getSettings().setDefaultFontSize(10);
		// The format call only pads the HTML with a space on each side, and loadData takes the
		// markup itself rather than a URL, so any tags inside the resource text are rendered.
		wvAbout.loadData(String.format(" %s ", mStrPrivacyPolicy), "text/html", "utf-8");

		WebView wvTrademarks = (WebView) findViewById(R.id.wvTrademarkTxt);
		wvTrademarks.getSettings().setDefaultFontSize(10);
		wvTrademarks.loadData(String.format(" %s ", mStrTrademarks), "text/html", "utf-8");

		WebView wvLicense = (WebView) findViewById(R.id.wvLicensesTxt);
		wvLicense.loadData(String.format(" %s ", mStrLicensing), "text/html", "utf-8");
		wvLicense.getSettings().setDefaultFontSize(10);

	}

	// click listener
	@Override
	public void onClick(View v) {
		dismiss(); // closes the dialog
	}
}
