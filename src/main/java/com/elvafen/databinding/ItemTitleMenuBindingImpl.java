/*
 * Fills a title row from a TitleMenu item: the title goes into textTitle, and textExpandAll is
 * shown or hidden according to isHasTextExpandAll. setData stores the item, sets dirty bit 0x1 and
 * requests a rebind, and executeBindings applies both views in one pass. The mDirtyFlags field is
 * read and written only inside synchronized(this). Because the constructor calls invalidateAll,
 * the first pass runs with no item, leaving textExpandAll GONE and the title null.
 */
package com.elvafen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import axis.custom.allmenu.TitleMenu;

import com.elvafen.R;

public class ItemTitleMenuBindingImpl extends ItemTitleMenuBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Only lineHorizontal is listed here; slots 0 to 2 hold root, textTitle and textExpandAll,
        // as the constructor casts show.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.lineHorizontal, 3);
    }

    public ItemTitleMenuBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size of 4 matches slot 3, the highest slot in use.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemTitleMenuBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (View) bindings[3]
            , (ConstraintLayout) bindings[0]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            );
        // All three views that carry binding expressions have their tags cleared once mapBindings
        // has found them.
        this.root.setTag(null);
        this.textExpandAll.setTag(null);
        this.textTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting 0x2 means a full refresh and passes the same 0x3 check as a data change.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 1 is handled; any other id returns false.
        if (1 == variableId) {
            setData((TitleMenu) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@Nullable TitleMenu Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing the flags in one locked step means any change made during the
            // view updates below starts a fresh pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean dataHasTextExpandAll = false;
        int dataTextExpandAllAndroidVisibleViewGONEViewVISIBLE = 0;
        java.lang.String dataTitle = null;
        TitleMenu data = mData;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null item, dataHasTextExpandAll stays false and dataTitle stays null, so
                // the row hides textExpandAll and shows no title.
                if (data != null) {
                    // read data.hasTextExpandAll
                    dataHasTextExpandAll = data.isHasTextExpandAll();
                    // read data.title
                    dataTitle = data.getTitle();
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(dataHasTextExpandAll) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
                // read data.hasTextExpandAll ? View.VISIBLE : View.GONE
                dataTextExpandAllAndroidVisibleViewGONEViewVISIBLE = ((dataHasTextExpandAll) ? (View.VISIBLE) : (View.GONE));


                // For example, an item whose isHasTextExpandAll returns true gives View.VISIBLE,
                // and false gives View.GONE, which removes the view from layout rather than only
                // hiding it.
                this.textExpandAll.setVisibility(dataTextExpandAllAndroidVisibleViewGONEViewVISIBLE);
                // The title is written on every pass that passes the 0x3 check, including the
                // first pass after construction.
                TextViewBindingAdapter.setText(this.textTitle, dataTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): null
    flag mapping end*/
}
