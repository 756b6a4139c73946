package app.router;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * <p>多选回调
 */
public interface ListCallback {
    /**
     * 选项选中回调
     * @param position          标识：第几项
     * @param selectedList      结果：所有选中项
     */
    void onChecked(int position, @NonNull List<String> selectedList);
    /**
     * 选项取消选中回调
     * @param position          标识：第几项
     * @param selectedList      结果：所有选中项
     */
    void onUnchecked(int position, @NonNull List<String> selectedList);
}
