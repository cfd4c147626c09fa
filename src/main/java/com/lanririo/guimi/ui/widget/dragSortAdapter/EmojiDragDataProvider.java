/*
 * Copies the given packs into ConcreteData entries whose id is each pack's starting index. The ids
 * stay fixed while moveItem reorders mData. getmData returns that same live list, so the caller
 * reads the new order from it after dragging.
 */
package com.lanririo.guimi.ui.widget.dragSortAdapter;

import com.lanririo.guimi.vo.EmojoAddmWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Emoji packs in their current order while the user drags them into a new one.
 */
public class EmojiDragDataProvider extends AbstractDataProvider {

    private final List<ConcreteData> mData = new ArrayList<>();

    public EmojiDragDataProvider(List<EmojoAddmWrapper> emojiList) {
        if (emojiList != null) {
            for (int i = 0; i < emojiList.size(); i++) {
                mData.add(new ConcreteData(i, emojiList.get(i)));
            }
        }
    }

    public List<ConcreteData> getmData() {
        return mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Data getItem(int index) {
        return mData.get(index);
    }

    @Override
    public void moveItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }
        // Removing and then inserting shifts the items in between. For example, moving [A,B,C,D]
        // from 0 to 2 first gives [B,C,D] and then [B,C,A,D].
        mData.add(toPosition, mData.remove(fromPosition));
    }

    public static final class ConcreteData extends Data {
        private final long id;
        public final EmojoAddmWrapper wrapper;
        /**
         * wrapper and emoji always refer to the same object.
         */
        public final EmojoAddmWrapper emoji;

        ConcreteData(long id, EmojoAddmWrapper wrapper) {
            this.id = id;
            this.wrapper = wrapper;
            this.emoji = wrapper;
        }

        @Override
        public long getId() {
            return id;
        }

        @Override
        public int getViewType() {
            // All entries share view type 0.
            return 0;
        }
    }
}
