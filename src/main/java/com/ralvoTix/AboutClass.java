/*
 * Shows a dialog with no title bar holding about text: the strAbout_text string resource is
 * wrapped in an HTML body with justified text and loaded into a WebView, while the contact
 * TextView gets tappable links.
 */
package com.ralvoTix;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

public class AboutClass extends Dialog implements View.OnClickListener  {


    public AboutClass(Context context)
    {
        super(context);


    }

    @Override
	protected void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.about_layout);

        String szHeader = " <html><body style=\"text-align:justify\">";
        String szFooter = " </body></Html>";
        WebView wvAbout;
        TextView txvContact;

        // szHeader grows into the whole page: header, resource text, then footer.
        szHeader += getContext().getResources().getString(R.string.strAbout_text);
        szHeader+= szFooter;

       TextView txvAbout = (TextView) findViewById(R.id.txvAbout);

       txvContact = (TextView) findViewById(R.id.txvContactUs);
       // LinkMovementMethod lets links in the contact text respond to taps.
       txvContact.setMovementMethod(LinkMovementMethod.getInstance());

       wvAbout = (WebView) findViewById(R.id.wvAboutTxt);
       wvAbout.getSettings().setDefaultFontSize(14);
        wvAbout.loadData(String.format(" %s ",szHeader), "text/html", "utf-8");

	}

    /**
     * Closes the dialog when a view using this listener is clicked.
     */
    @Override
    public void onClick(View view) {
		this.dismiss();
    }

}
