/*
 * Three load-more states; None is the last constant, at ordinal 2.
 */
package app.table.row;

public enum LoadMoreState {
    ReleaseToLoadingMore,
    LoadingMore,
    None
}
