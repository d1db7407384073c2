package zeropagemodel;

import androidx.recyclerview.widget.RecyclerView;

import com.pritebex.fastlauncher.zeropage.ZeroPageAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The zero page's rows as the adapter shows them: the widgets in their order, then the button row. */
public class ZeroPageItemList {
    private final ZeroPageAdapter adapter;
    private final ArrayList<ZeroPageItem> items = new ArrayList<>();

    public ZeroPageItemList(ZeroPageAdapter adapter) {
        this.adapter = adapter;
        items.add(new ZeroPageItem());
        adapter.setItems(items);
    }

    public ZeroPageItem get(int position) {
        return items.get(position);
    }

    /** The widget rows, without the button row. */
    public List<ZeroPageItem> getItems() {
        return new ArrayList<>(items.subList(0, items.size() - 1));
    }

    public void setItems(List<ZeroPageItem> widgets) {
        ZeroPageItem button = items.get(items.size() - 1);
        items.clear();
        items.addAll(widgets);
        items.add(button);
        adapter.notifyDataSetChanged();
    }

    /** Adds a widget row after the others; returns its position. */
    public int add(ZeroPageItem item) {
        int position = items.size() - 1;
        items.add(position, item);
        adapter.notifyItemInserted(position);
        return position;
    }

    public void remove(int position) {
        items.remove(position);
        adapter.notifyItemRemoved(position);
    }

    /** Moves a widget row; the button row stays last. */
    public void move(int from, int to) {
        if (to >= items.size() - 1 || from >= items.size() - 1) {
            return;
        }
        Collections.swap(items, from, to);
        adapter.notifyItemMoved(from, to);
    }
}
