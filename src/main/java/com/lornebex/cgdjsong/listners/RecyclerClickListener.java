/*
 * Callback for a tapped playlist row, receiving the song item and its position.
 */
package com.lornebex.cgdjsong.listners;

import com.lornebex.cgdjsong.models.ItemPlayList;

public interface RecyclerClickListener {
    public void onItemClick(ItemPlayList item, int position);
}
