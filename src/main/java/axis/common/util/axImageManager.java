package axis.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Loads the images of the forms: images/NAME under the resource home (or the app's assets).
 */
public class axImageManager
{
	public static final String FOLDER_IMAGES = "images";

	private static String m_homePath = null;

	public static void setHomePath(String home)
	{
		m_homePath = home;
	}

	/**
	 * The image NAME under home (the home path set before when home is null); null when there is
	 * no such image.
	 */
	public static Drawable getImage(Context context, String home, String name)
	{
		if( name == null || name.length() == 0 ) return null;

		byte[] data = axFile.readFile(context, home != null ? home : m_homePath, FOLDER_IMAGES, name);
		if( data == null ) return null;

		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		if( bitmap == null ) return null;

		if( context != null )
			return new BitmapDrawable(context.getResources(), bitmap);
		else
			return new BitmapDrawable(bitmap);
	}
}
