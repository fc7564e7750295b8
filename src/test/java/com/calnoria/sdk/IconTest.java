/*
 * Checks PayChannel.attachImage with a UnionPay channel whose icon URL points at the
 * PayGateServer. The view gets the default drawable at once and the downloaded bitmap later. The
 * bitmap is also saved as icon_400.png in the app's files, and the next attach reads it from there
 * without a download.
 */
package com.calnoria.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.calnoria.billing.api.unionpay.UnionPay;
import com.calnoria.sdk.pay.PayChannel;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A channel's icon: the default first, then the downloaded one, cached in the app's files.
 */
@RunWith(RobolectricTestRunner.class)
public class IconTest extends PayServerTestBase {

	private static PayChannel channel(String iconUrl) {
		PayChannel channel = new UnionPay();
		channel.setIcon(iconUrl);
		return channel;
	}

	@Test
	public void defaultIconShowsUntilTheDownloadedOneIsCachedAndReadNextTime() {
		Application app = RuntimeEnvironment.getApplication();
		String url = server.getUrl() + "/icons/icon_400.png";
		ImageView view = new ImageView(app);

		channel(url).attachImage(view);
		Drawable first = view.getDrawable();
		// The first drawable is the default icon resource, set before the download ends.
		assertEquals(R.drawable.calnoria_yeepay_icon, shadowOf(first).getCreatedFromResId());

		File cached = app.getFileStreamPath("icon_400.png");
		// Waits for both the saved file and the replaced drawable, since the file alone does not
		// show that the view was updated.
		AirHost.waitFor(() -> cached.exists() && view.getDrawable() != first);
		assertEquals(48, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
		assertTrue(cached.length() > 0);

		ImageView next = new ImageView(app);
		channel(url).attachImage(next);
		// The second view gets the saved 48-pixel bitmap at once instead of the default.
		assertNotEquals(R.drawable.calnoria_yeepay_icon, shadowOf(next.getDrawable()).getCreatedFromResId());
		assertEquals(48, ((BitmapDrawable) next.getDrawable()).getBitmap().getWidth());
	}
}
