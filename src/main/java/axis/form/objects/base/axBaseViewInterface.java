/*
 * Declares the contract for a form object's drawing view: applying layout properties, scaling
 * against the designed rect, positioning, and cached visible, enable, margin and background-color
 * state that axBaseObject forwards to.
 */
package axis.form.objects.base;

import android.graphics.Rect;

import axis.common.fmProperties;

public interface axBaseViewInterface {

	public abstract void setProperties(fmProperties.foLayoutProperties properties);

	public abstract void setRatio(fmProperties.foLayoutProperties m_foLayout, Rect newRect);

	public abstract float getXRatio();

	public abstract float getYRatio();

	public abstract void setRect(Rect rect);

	public abstract void setVisible(boolean bVisible);

	public abstract boolean isVisible();

	public abstract void setEnable(boolean b);

	public abstract boolean isEnable();

	public abstract void setBackColor(long color);

	public abstract long getBackColor();

	public abstract int getBackARGB();

	public abstract boolean isMargin();

}
