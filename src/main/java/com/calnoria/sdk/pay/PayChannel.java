/*
 * Base for a payment channel that carries a display name and an icon URL and shows that icon in an
 * ImageView. The icon is cached both in memory and in a private app file. attachImage tries the
 * cached drawable first, then the file. Failing both, it shows a bundled default while FetchImage
 * downloads the URL off the main thread, saves it as PNG and swaps it into the view. Subclasses
 * supply pay.
 */
package com.calnoria.sdk.pay;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.calnoria.sdk.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 支付渠道的封装
 */
public abstract class PayChannel implements IPay{
	private String mIcon;
	private String mName;
	private Drawable mDrawable;
	
	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getIcon() {
		return mIcon;
	}

	public void setIcon(String mIcon) {
		this.mIcon = mIcon;
	}
	
	/**
	 * The text after the last '/' becomes the local file name, so "img/pay/a.png" gives "a.png". A
	 * string with no '/' is used whole, because lastIndexOf returns -1. mIcon must be set before
	 * this is called.
	 */
	public String getIconName(){
		return mIcon.substring(mIcon.lastIndexOf('/')+1);
	}
	
	public class FetchImage extends AsyncTask<String, Void, Drawable>{
		private ImageView view;
		
		public FetchImage(ImageView imgview){
			this.view = imgview;
		}
		
		@Override
		protected Drawable doInBackground(String... urls) {
			String url = urls[0];
			
			Drawable icon = null;
			try {
				InputStream in = new URL(url).openStream();
				icon = Drawable.createFromStream(in, "src");
				in.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return icon;
		}

		@Override
		protected void onPostExecute(Drawable result) {
			if(result != null){
				saveFile(result);
				// This replaces the default drawable that attachImage set, so later attachImage
				// calls reuse the download without reading the file. A null download leaves the
				// default in place.
				mDrawable = result;
				view.setImageDrawable(mDrawable);
			}
			super.onPostExecute(result);
		}

		
		private void saveFile(Drawable result) {
			Context c = view.getContext();
			FileOutputStream out;
			try {
				out = c.openFileOutput(getIconName(), Context.MODE_PRIVATE);
				((BitmapDrawable)result).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	public void attachImage(ImageView img){
		if(mDrawable != null){
			img.setImageDrawable(mDrawable);
		}else{
			File icon = img.getContext().getFileStreamPath(getIconName());
			if(icon.exists()){
				Bitmap bitmap = BitmapFactory.decodeFile(icon.getPath());
				mDrawable = new BitmapDrawable(Resources.getSystem(), bitmap);
			}else{
				// show the default icon while the real one is downloaded
				mDrawable = img.getContext().getResources().getDrawable(R.drawable.calnoria_yeepay_icon);
				new FetchImage(img).execute(mIcon);
			}
			
			img.setImageDrawable(mDrawable);
		}
	}
}
