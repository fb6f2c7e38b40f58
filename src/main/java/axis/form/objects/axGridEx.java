package axis.form.objects;

import android.content.Context;
import android.graphics.Rect;

import axis.common.fmProperties;
import axis.form.objects.grid.AxGridEx;

/**
 * The extended grid as forms and scripts name it (type axGridEx).
 */
public class axGridEx extends AxGridEx
{
	public axGridEx(Context context, fmProperties.foLayoutProperties properties, Rect rect)
	{
		super(context, properties, rect);
	}
}
