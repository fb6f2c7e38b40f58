/*
 * Binds a NewSubMenu item to a child menu row by passing its strMenuIdx, together with textMenu,
 * to MenuAdapter.setTextSubMenu. setData stores the item, sets dirty bit 0x1 and requests a
 * rebind, and executeBindings later applies the text. The mDirtyFlags field is guarded by
 * synchronized(this): setters OR bits into it, and executeBindings reads and clears it in a single
 * step. Because the constructor ends with invalidateAll, the first pass runs before any item is
 * set and passes a null string.
 */
package com.elvafen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import axis.custom.allmenu.MenuAdapter;
import axis.custom.allmenu.NewSubMenu;

import com.elvafen.R;

public class ItemChildrentMenuBindingImpl extends ItemChildrentMenuBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Only views without a binding expression are listed here; slots 0 and 1 hold root and
        // textMenu, as the casts in the private constructor show.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.imgMenu, 2);
        sViewsWithIds.put(R.id.lineHorizontal, 3);
        sViewsWithIds.put(R.id.imgFavorite, 4);
    }

    public ItemChildrentMenuBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 5 covers slots 0 to 4, so any slot added to sViewsWithIds must stay
        // below it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemChildrentMenuBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[4]
            , (ImageView) bindings[2]
            , (View) bindings[3]
            , (ConstraintLayout) bindings[0]
            , (TextView) bindings[1]
            );
        // Once mapBindings has found the views, their tags are cleared, and setRootTag then links
        // the root view to this binding.
        this.root.setTag(null);
        this.textMenu.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns the flags rather than ORing them, because 0x2 alone passes the 0x3
                // check in executeBindings and so also covers a pending data change.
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
        // Only variable id 1 is accepted; any other id returns false and leaves the binding
        // unchanged.
        if (1 == variableId) {
            setData((NewSubMenu) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@Nullable NewSubMenu Data) {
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
            // The flags are copied and cleared under the lock, so a setData that arrives during
            // the view update sets a new bit and schedules another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String dataStrMenuIdx = null;
        NewSubMenu data = mData;

        // For example, dirtyFlags is 0x1 after setData and 0x2 after construction, and either
        // value matches 0x3; with a null item the null index is passed on unchanged.
        if ((dirtyFlags & 0x3L) != 0) {



                if (data != null) {
                    // read data.strMenuIdx
                    dataStrMenuIdx = data.strMenuIdx;
                }


                MenuAdapter.setTextSubMenu(this.textMenu, dataStrMenuIdx);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): null
    flag mapping end*/
}
