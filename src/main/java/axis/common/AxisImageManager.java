package axis.common;

import android.content.Context;
import android.graphics.drawable.Drawable;

import axis.common.util.axImageManager;

import java.util.HashMap;

/**
 * Image loader of one control: loads images/NAME under the resource home once and keeps them
 * until release.
 */
public class AxisImageManager
{
	private HashMap<String, Drawable> m_images = new HashMap<String, Drawable>();

	public AxisImageManager()
	{}

	/**
	 * The image NAME under home (AxisEnvironments.sdHomePath when home is null); null when there is
	 * no such image.
	 */
	public Drawable getImage(Context context, String home, String name)
	{
		if( name == null ) return null;

		if( home == null ) home = AxisEnvironments.sdHomePath;

		String   key      = home + "/" + name;
		Drawable drawable = m_images.get(key);

		if( drawable == null )
		{
			drawable = axImageManager.getImage(context, home, name);
			if( drawable != null ) m_images.put(key, drawable);
		}
		return drawable;
	}

	public void release()
	{
		m_images.clear();
	}
}
