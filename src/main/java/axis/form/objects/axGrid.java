package axis.form.objects;

import android.content.Context;
import android.graphics.Rect;

import axis.common.fmProperties;
import axis.form.objects.grid.AxGrid;

/**
 * The grid as forms and scripts name it (type axGrid).
 */
public class axGrid extends AxGrid
{
	public axGrid(Context context, fmProperties.foLayoutProperties properties, Rect rect)
	{
		super(context, properties, rect);
	}
}
