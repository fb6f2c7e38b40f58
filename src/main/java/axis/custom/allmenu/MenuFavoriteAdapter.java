/*
 * Lists NewSubMenu entries in the same row layout as the expandable menu's children. Each holder
 * binds one entry through data binding and tints its star with the platform's holo red dark
 * colour, so every row shows as a favorite.
 */
package axis.custom.allmenu;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elvafen.base.BaseAdapter;
import com.elvafen.base.BaseHolder;
import com.elvafen.databinding.ItemChildrentMenuBinding;

public class MenuFavoriteAdapter extends BaseAdapter<NewSubMenu, BaseHolder<NewSubMenu>> {

    public static class ViewHolder extends BaseHolder<NewSubMenu> {
        private final ItemChildrentMenuBinding binding;

        public ViewHolder(ItemChildrentMenuBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public void bind(NewSubMenu data, int position) {
            binding.setData(data);

            // The tint is applied on every bind, whatever the value of isFavorite.
            binding.imgFavorite.setColorFilter(binding.root.getContext().getColor(android.R.color.holo_red_dark));

            binding.executePendingBindings();
        }
    }

    @Override
    public BaseHolder<NewSubMenu> onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemChildrentMenuBinding binding = ItemChildrentMenuBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }
}
