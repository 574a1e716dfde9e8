/*
 * Goes through every tab that has a menu and opens About and then Privacy from it. It checks that
 * each dialog has the expected class, is showing, has loaded its string resources into its
 * WebViews and has a link text that can be clicked. About is dismissed directly and Privacy is
 * closed with its OK button, so each next tab starts with no dialog open.
 */
package com.ralvoTix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.text.method.LinkMovementMethod;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The About and Privacy dialogs, from each tab's menu that has them. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    @Rule
    public TemporaryFolder servers = new TemporaryFolder();

    @Test
    public void everyTabsAboutAndPrivacyItemsOpenTheirDialogs() {
        AppRun app = new AppRun(servers.getRoot()).start();
        // Each row is a tab index, its About item id and its Privacy item id. Tab 1, Rivers, is
        // left out because it has no menu, and tabs 0 and 4 use the same item ids.
        int[][] tabItems = {{0, R.id.w_item6, R.id.w_item7}, {2, R.id.cn_item5, R.id.cn_item6},
                {3, R.id.w_item4, R.id.w_item5}, {4, R.id.w_item6, R.id.w_item7}};
        for (int[] items : tabItems) {
            app.showTab(items[0]);
            app.chooseMenuItem(items[1]);
            // Robolectric's latest dialog is the one that the menu item just opened.
            Dialog about = ShadowDialog.getLatestDialog();
            assertTrue(about instanceof AboutClass && about.isShowing());
            // The check only needs the text resource to appear inside the loaded data, so the
            // dialog may wrap it in more markup.
            assertTrue(loaded(about, R.id.wvAboutTxt).contains(app.activity.getString(R.string.strAbout_text)));
            assertTrue(((TextView) about.findViewById(R.id.txvContactUs)).getMovementMethod() instanceof LinkMovementMethod);
            about.dismiss();

            app.chooseMenuItem(items[2]);
            Dialog privacy = ShadowDialog.getLatestDialog();
            assertTrue(privacy instanceof PolicyLicenses && privacy.isShowing());
            assertTrue(loaded(privacy, R.id.wvAboutTxt).contains(app.activity.getString(R.string.privacy_policy_text)));
            assertTrue(loaded(privacy, R.id.wvTrademarkTxt).contains(app.activity.getString(R.string.trademarks_text)));
            assertTrue(loaded(privacy, R.id.wvLicensesTxt).contains(app.activity.getString(R.string.License_text)));
            assertTrue(((TextView) privacy.findViewById(R.id.txvApache)).getMovementMethod() instanceof LinkMovementMethod);
            privacy.findViewById(R.id.btnOk).performClick();
            assertFalse(privacy.isShowing());
        }
        app.finish();
    }

    /**
     * Returns the data from the WebView's last loadData call, as Robolectric records it.
     */
    private static String loaded(Dialog dialog, int webViewId) {
        return shadowOf((WebView) dialog.findViewById(webViewId)).getLastLoadData().data;
    }
}
