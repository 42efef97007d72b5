package recycler;

import android.view.View;

/**
 * Click events of list rows.
 */
public class RecyclerItemEvents {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
