/*
 * Drives a ListView that shows a header row followed by one row per broker item. Each row is split
 * into a fixed left part for locked columns and a horizontally scrolling right part. newHeaderView
 * and newRowView both reuse a recycled view through its tag holder and rebuild cell views only
 * when a different RowSpec is bound. On every bind they recompute column widths from the spec and
 * the available width, then apply the shared scroll offset. The items list is the data source and
 * is read under its own lock. Sort state comes from the inherited sortField and sortOrder.
 */
package app.alert.table;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldatix.afealertpro.R;
import com.teldatix.afealertpro.customview.CustSwipeRefreshLayout;
import com.teldatix.afealertpro.customview.LinearLayoutWithDeleteButton;

import app.dialogs.AppUtils;
import app.model.ItemHolder;
import app.table.row.CellSpec;
import app.table.row.CellType;
import app.table.row.RowSpec;
import app.table.row.RowTouchListener;
import app.table.row.SortClickListener;
import app.table.row.TableAdapter;
import app.table.row.TableHeaderHolder;
import app.dialogs.SortField;
import app.dialogs.SortOrder;
import app.dialogs.Language;

import java.util.ArrayList;

public class BrokerTableAdapter extends TableAdapter {
	
	/**
	 * newRowView reads this list while holding its monitor, so writers that lock the same list
	 * never race with row binding. It is a raw list, and elements are cast to ItemHolder when
	 * used.
	 */
	public final ArrayList items = new ArrayList<>();
	
	/**
	 * Binds the header in three passes: rebuild the cells if the RowSpec changed, size every cell
	 * from the spec widths, then refresh titles and sort icons. It returns output itself when the
	 * recycled view had a holder, or the new holder's container otherwise.
	 */
	@Override
	public View newHeaderView(ViewGroup parent, View output, int scrollPosition)
	{
		TableHeaderHolder tag = null;
		
		// A recycled view without a tag falls through to a fresh holder below.
		if (output != null) {
			tag = (TableHeaderHolder) output.getTag(); }
		
		if (tag == null) {
			// The new holder's container replaces output, so a recycled view that carried no
			// holder is dropped.
			output = (tag = new TableHeaderHolder(activity, parent)).views.container;
			tag.setDefaultSize(columnCount, rowCount);
			tag.setIndicatorHidden(true);
			}
		
		// Repeated here for recycled holders, which skip the block above.
		tag.setIndicatorHidden(true);
		TableAdapter adapter = this;
		RowSpec rowData = adapter.rowSpec;
		
		tag.scrollPos = scrollPosition;
		adapter = this;
		
		// Cells are rebuilt only when a different RowSpec instance is bound. For a recycled header
		// with the same spec, only sizes, texts and sort icons are refreshed.
		if (tag.rowData != rowData) {
			tag.rowData = rowData;
			tag.setDefaultSize(tag.defaultWidth, tag.defaultHeight);
			
			tag.items.clear();
			tag.views.leftColumns.removeAllViews();
			tag.views.rightColumns.removeAllViews();
			
			if (tag.rowData != null) {
				// With every column locked there is nothing to scroll, so the divider between the
				// two parts is hidden.
				tag.views.verticalDivider.setVisibility(tag.rowData.rowIndex ==
						tag.rowData.lockCount ? View.INVISIBLE : View.VISIBLE);
				
				View last = null;
				
				// rowData.rowIndex is the bound of every per-column loop in this adapter, and
				// getCell(i) gives the spec of column i.
				for (int i = 0; i < tag.rowData.rowIndex; i++) {
					CellSpec cellSpec = tag.rowData.getCell(i);
					
					int dividerWidth = AppUtils.dpToPixels(tag.dividerWidth);
					AppUtils.dpToPixels(tag.padding);
					AppUtils.dpToPixels(cellSpec.width);
					int height = AppUtils.dpToPixels(tag.rowHeight);
					int titleRes = cellSpec.titleRes;
					int cellVPad = AppUtils.dpToPixels(2);
					
					TextView text = new TextView(tag.activity);
					// The title resource id doubles as the text view's id, and the column number
					// plus one becomes its tag.
					text.setId(titleRes);
					text.setTag(i + 1);
					text.setGravity(cellSpec.gravity | Gravity.CENTER_VERTICAL);
					text.setIncludeFontPadding(false);
					text.setPadding(dividerWidth, 0, dividerWidth, 0);
					text.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							tag.activity.getResources().getDimension(tag.textSizeRes));
					// A positive titleRes is used as a string resource id; otherwise the literal
					// cellSpec.text is shown.
					text.setText(titleRes > 0 ? tag.activity.getString(titleRes) : cellSpec.text);
					text.setMaxLines(1);
					text.setEllipsize(TextUtils.TruncateAt.END);
					text.setSingleLine(true);
					text.setPadding(cellVPad, 0, cellVPad, 0);
					text.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, height));
					
					LinearLayout cell = new LinearLayout(tag.activity);
					// Ids start at 1 because a RIGHT_OF anchor of 0 means no anchor, which puts
					// the first cell at the left edge.
					cell.setId(i + 1);
					cell.setOrientation(LinearLayout.HORIZONTAL);
					cell.setGravity(cellSpec.gravity | Gravity.CENTER_VERTICAL);
					
					ImageView icon = new ImageView(tag.activity);
					icon.setLayoutParams(new ViewGroup.LayoutParams(
							(int) (height * 0.66), (int) (height * 0.66)));
					icon.setTag(0);
					icon.setVisibility(View.GONE);
					// tag.items collects one icon per column, in column order.
					tag.items.add(icon);
					
					if (cellSpec.sortable) {
						cell.setBackgroundResource(R.drawable.bg_dropdown_item_w);
						cell.setClickable(true);
						
						// Only sortable columns get the selectable background and a click
						// listener. The listener receives the holder, the icon, the spec and the
						// column index.
						cell.setOnClickListener(new SortClickListener(tag, icon, cellSpec, i));
					}
					
					cell.addView(icon);
					cell.addView(text);
					
					// Columns below lockCount go into the fixed left container and the rest into
					// the scrolling right one. Later lookups rely on this split, using child index
					// i or i - lockCount.
					boolean left = i < tag.rowData.lockCount;
					ViewGroup target = left ? tag.views.leftColumns : tag.views.rightColumns;
					
					int cellIndex = last != null ? last.getId() : 0;
					// The 0x0 size is only a starting value; the sizing pass below sets the real
					// width and height.
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
					params.addRule(RelativeLayout.RIGHT_OF, cellIndex);
					cell.setLayoutParams(params);
					last = cell;
					target.addView(cell);
				}
				
				tag.views.scrollView.setHorizontalFadingEdgeEnabled(false);
				tag.views.headerRow.setBackgroundResource(R.drawable.bg_tablehead_w);
				tag.views.verticalDivider.setBackgroundColor(tag.activity.getColor(R.color.BDCOLOR_TABLE_V_SEPERATOR));
				tag.views.horizontalDivider.setBackgroundColor(tag.activity.getColor(R.color.BDCOLOR_TABLE_H_SEPERATOR));
				
				// Second rebuild pass colours the titles: sortable columns use the table-head
				// colour and the others a fixed colour.
				int j = 0;
				while (true) {
					if (j >= tag.rowData.rowIndex) {
						break;
					}
					
					ViewGroup headerCell = (ViewGroup) (j < tag.rowData.lockCount ?
							tag.views.leftColumns.getChildAt(j) :
							tag.views.rightColumns.getChildAt(j - tag.rowData.lockCount));
					// Child 0 is the sort icon and child 1 the text, following the addView order
					// above.
					View maybeText = headerCell.getChildAt(1);
					if (maybeText instanceof TextView) {
						int color = (tag.rowData.getCell(j).sortable) ? tag.activity
								.getColor(R.color.FGCOLOR_TEXT_TABLE_HEAD) : (Color.parseColor("#FFDDDDDD"));
						((TextView) maybeText).setTextColor(color);
					}
					j++;
				}
			}
		}
		
		// From here on, sizing runs on every bind, not only after a rebuild.
		adapter = this;
		int cellCount = adapter.columnCount;
		int rowCount = adapter.rowCount;
		if (tag.rowData != null) {
			tag.setDefaultSize(cellCount, rowCount);
			// sortCount, sortIndex and sortState are reused as pixel widths here. sortCount holds
			// the width to fill, sortIndex the sum of all columns, and sortState the sum of the
			// first dynamicCount columns.
			tag.sortCount = tag.defaultWidth;
			tag.sortIndex = 0;
			tag.sortState = 0;
			
			int cellIndex = tag.rowData.rowIndex;
			int lc = tag.rowData.lockCount;
			int dc = tag.rowData.dynamicCount - lc;
			int i = 0;
			
			while (i < cellIndex) {
				CellSpec cellSpec = tag.rowData.getCell(i);
				int width = AppUtils.dpToPixels(cellSpec.width);
				tag.sortIndex += width;
				
				// lc + dc equals dynamicCount, so this test simply picks the first dynamicCount
				// columns.
				if (i < lc + dc) {
					tag.sortState += width;
				}
				i++;
			}
			
			// Columns are squeezed to fit when some lie beyond dynamicCount or the total width
			// exceeds the available width. In that case only the first dynamicCount columns are
			// scaled to fill the view and the rest overflow into the scroll area.
			final boolean dyn = tag.rowData.rowIndex - tag.rowData.dynamicCount > 0 ||
					tag.sortIndex - tag.sortCount > 0;
			// Example with the indicator hidden: five 100px columns, dynamicCount 3 and 360px to
			// fill. dyn is true because two columns lie beyond dynamicCount, so globalWidth is 300
			// and the scale is 1.2. The first three columns become 120px each and fill the view,
			// and the other two add 240px to the scroll area.
			int globalWidth = (dyn ? tag.sortState : tag.sortIndex) + (tag.indicatorHidden ? 0 :
					AppUtils.dpToPixels(10));
			
			// hasDynamicCells is true whenever any column lies beyond dynamicCount, whatever the
			// widths.
			tag.views.scrollView.hasDynamicCells = (tag.rowData.rowIndex -
					tag.rowData.dynamicCount != 0);
			// Example: 1000px available, columns summing to 800px, nothing beyond dynamicCount,
			// indicator hidden. The scale is 1000/800 = 1.25, so a 200px column becomes 250px. The
			// int cast below can leave up to one pixel per column unfilled.
			float scaleFactor = (float) tag.sortCount / globalWidth;
			AppUtils.dpToPixels(tag.dividerWidth);
			int rowHeight = AppUtils.dpToPixels(tag.rowHeight);
			int totalWidth = 0;
			int lockedTotalWidth = 0;
			int dynamicTotalWidth = 0;
			
			int j = 0;
			while (j < tag.rowData.rowIndex) {
				CellSpec cellSpec = tag.rowData.getCell(j);
				int width = (int) (AppUtils.dpToPixels(cellSpec.width) * scaleFactor);
				
				cellCount = tag.rowData.rowIndex;
				totalWidth += width;
				
				if (j < tag.rowData.lockCount) {
					lockedTotalWidth += width;
				}
				else {
					dynamicTotalWidth += width;
				}
				
				View cell;
				if (j < tag.rowData.lockCount) {
					cell = tag.views.leftColumns.getChildAt(j);
				}
				else {
					cell = tag.views.rightColumns.getChildAt(j - tag.rowData.lockCount);
				}
				
				// A missing child cell is skipped instead of throwing.
				if (cell != null) {
					RelativeLayout.LayoutParams params =
							(RelativeLayout.LayoutParams) cell.getLayoutParams();
					params.width = width;
					params.height = rowHeight;
					// Margins are cleared so the RIGHT_OF chain packs cells edge to edge.
					params.setMargins(0, 0, 0, 0);
					
					cell.setLayoutParams(params);
				}
				
				j++;
			}
			
			ViewGroup.LayoutParams scrollParams = tag.views.scrollView.getLayoutParams();
			if (scrollParams != null) {
				// The scrolling part is as wide as the unlocked columns together.
				scrollParams.width = totalWidth - lockedTotalWidth;
				scrollParams.height = rowHeight;
				
				tag.views.scrollView.setLayoutParams(scrollParams);
			}
			
			// The container, both dividers and both column groups take the row height; each one is
			// skipped if its view has no layout params yet.
			ViewGroup.LayoutParams rootParams = tag.views.container.getLayoutParams();
			if (rootParams != null) {
				rootParams.height = rowHeight;
			}
			
			ViewGroup.LayoutParams dividerParams = tag.views.verticalDivider.getLayoutParams();
			if (dividerParams != null) {
				dividerParams.height = rowHeight;
			}
			
			ViewGroup.LayoutParams footerParams = tag.views.divider.getLayoutParams();
			if (footerParams != null) {
				footerParams.height = rowHeight;
			}
			
			ViewGroup.LayoutParams leftParams = tag.views.leftColumns.getLayoutParams();
			if (leftParams != null) {
				// The left group's width is the total of the locked columns and the right group's
				// the rest, matching the scroll view width set above.
				leftParams.width = lockedTotalWidth;
				leftParams.height = rowHeight;
			}
			
			ViewGroup.LayoutParams rightParams = tag.views.rightColumns.getLayoutParams();
			if (rightParams != null) {
				rightParams.width = dynamicTotalWidth;
				rightParams.height = rowHeight;
			}
		}
		
		// Applies the adapter's shared scroll offset so the header lines up with the data rows.
		tag.setScrollPosition(scrollPosition);
		Language language = adapter.appData.language;
		// Titles are read again on every bind, so they follow the current resources and spec text
		// without a rebuild.
		if (tag.rowData != null)
			for (int i = 0; i < tag.rowData.rowIndex; i++) {
				CellSpec spec = tag.rowData.getCell(i);
				int lockedCount = tag.rowData.lockCount;
				
				ViewGroup container = (i < lockedCount) ?
						tag.views.leftColumns : tag.views.rightColumns;
				
				ViewGroup cell = (ViewGroup) ((i < lockedCount) ?
						container.getChildAt(i) : container.getChildAt(i - lockedCount));
				
				View maybeText = cell.getChildAt(1);
				if (maybeText instanceof TextView) {
					TextView text = (TextView) maybeText;
					int resId = spec.titleRes;
					text.setText(resId > 0 ? tag.activity.getString(resId) : spec.text);
				}
		}
		
		SortField sortField = adapter.sortField;
		SortOrder sortOrder = adapter.sortOrder;
		
		// With SortField.None no icon is touched, so the icons keep whatever state the last bind
		// left.
		if (tag.rowData != null && sortField != SortField.None) {
			int index = Integer.MIN_VALUE;
			int iterator = 0;
			
			// Picks the first column whose sortField matches. If none matches, the existing icons
			// are left as they are.
			while (iterator < tag.rowData.rowIndex) {
				CellSpec spec = tag.rowData.getCell(iterator);
				if (spec != null && spec.sortField == sortField) {
					index = iterator;
					break;
				}
				iterator++;
			}
			
			// index > -1 always holds once a match is found; the MIN_VALUE sentinel marks that no
			// column matched.
			if (index != Integer.MIN_VALUE && index > -1) {
				iterator = 0;
				
				while (iterator < tag.rowData.rowIndex) {
					int lockedCount = tag.rowData.lockCount;
					
					ViewGroup cell = (ViewGroup) ((iterator < lockedCount) ?
							tag.views.leftColumns.getChildAt(iterator) :
							tag.views.rightColumns.getChildAt(iterator - lockedCount));
					
					View maybeIcon = cell.getChildAt(0);
					if (maybeIcon instanceof ImageView) {
						ImageView icon = (ImageView) maybeIcon;
						// Only the sorted column shows the current order; every other column is
						// reset to None.
						tag.applySortIcon(icon, (iterator == index) ? sortOrder : SortOrder.None);
					}
					
					iterator++;
				}
			}
		}
		return output;
	}
	
	/**
	 * Binds one data row the same way as the header. It rebuilds cells when the RowSpec changes
	 * and sizes them on every bind. It then applies the shared scroll offset and fills the row
	 * from the item at index scrollX.
	 */
	@Override
	public View newRowView(ViewGroup parent, View output, int scrollPosition, int scrollX) {
		BrokerRow tag = null;
		
		if (output != null) {
			tag = (BrokerRow) output.getTag(); }
		
		if (tag == null) {
			// A new BrokerRow's root becomes the returned view.
			output = (tag = new BrokerRow(activity, parent)).holder.root;
			tag.setDefaultSize(columnCount, rowCount);
			tag.setHighlighted(true);
		}
		
		tag.setHighlighted(true);
		RowSpec rowSpec = this.rowSpec;
		
		tag.scrollPos = scrollPosition;
		// lastIndex records scrollX, which is also the item index used at the end of this method.
		tag.lastIndex = scrollX;
		if (tag.rowData != rowSpec) {
			tag.rowData = rowSpec;
			tag.setDefaultSize(tag.width, tag.height);
			
			// Both lists are guarded by the cellViews lock. Locked cells go in cellViews and the
			// others in labelViews, indexed like the left and right containers.
			synchronized (tag.cellViews) {
				tag.cellViews.clear();
				tag.labelViews.clear();
			}
			
			tag.holder.leftColumns.removeAllViews();
			tag.holder.rightColumns.removeAllViews();
			
			if (tag.rowData != null) {
				tag.holder.verticalDivider.setVisibility(tag.rowData.rowIndex ==
						tag.rowData.lockCount ? View.INVISIBLE : View.VISIBLE);
				// The touch listener and tag are attached to the root so that a recycled view can
				// find this holder again through getTag.
				tag.holder.root.setOnTouchListener(new RowTouchListener(tag));
				
				int cellTotal = tag.rowData.rowIndex;
				
				synchronized (tag.cellViews) {
					View prev = null;
					int j = 0;
					
					while (true) {
						if (j >= cellTotal) {
							break;
						}
						
						CellSpec spec = tag.rowData.getCell(j);
						View fixed = tag.createCellView(spec, j);
						// Each cell gets id j + 1 so the next cell can anchor RIGHT_OF it, as in
						// the header.
						fixed.setId(j + 1);
						
						ViewGroup columns;
						ArrayList target;
						
						if (j < tag.rowData.lockCount) {
							columns = tag.holder.leftColumns;
							target = tag.cellViews;
						} else {
							columns = tag.holder.rightColumns;
							target = tag.labelViews;
						}
						
						int id = (prev != null) ? prev.getId() : 0;
						RelativeLayout.LayoutParams params =
								new RelativeLayout.LayoutParams(0, 0);
						
						params.addRule(RelativeLayout.RIGHT_OF, id);
						fixed.setLayoutParams(params);
						// Each cell is stored in its list in the same order it is added to its
						// container, so list index and child index stay aligned.
						target.add(fixed);
						
						columns.addView(fixed);
						prev = fixed;
						++j;
					}
				}
				
				tag.holder.root.setTag(tag);
			}
		}
		
		int cellCount = columnCount;
		int rowCount = this.rowCount;
		if (tag.rowData != null) {
			tag.setDefaultSize(cellCount, rowCount);
			RowSpec layoutSpec = tag.rowData;
			
			if (layoutSpec != null) {
				// Widths are computed as in newHeaderView, but on the row holder's own fields.
				// maxWidth is the width to fill, dynamicWidth the sum of all columns, and
				// lockedWidth the sum of the first dynamicCount columns, since lc + dc equals
				// dynamicCount.
				tag.maxWidth = tag.width;
				tag.dynamicWidth = 0;
				tag.lockedWidth = 0;
				
				int cellTotal = layoutSpec.rowIndex;
				int lc = layoutSpec.lockCount;
				int dc = layoutSpec.dynamicCount - lc;
				int j = 0;
				
				while (j < cellTotal) {
					int width = AppUtils.dpToPixels(tag.rowData.getCell(j).width);
					tag.dynamicWidth += width;
					
					if (j < lc + dc) {
						tag.lockedWidth += width;
					}
					++j;
				}
			}
			
			// Same rule as the header: scale only the first dynamicCount columns when any column
			// lies beyond it or the columns together exceed maxWidth.
			final boolean dynamic = tag.rowData.rowIndex - tag.rowData.dynamicCount > 0 ||
					tag.dynamicWidth - tag.maxWidth > 0;
			int totalWidth = (dynamic ? tag.lockedWidth : tag.dynamicWidth) + (tag.highlighted ? 0 :
					AppUtils.dpToPixels(10));
			
			tag.holder.scrollView.hasDynamicCells = (tag.rowData.rowIndex - tag.rowData.dynamicCount != 0);
			// Example with nothing added for the highlight: maxWidth 720 and the first
			// dynamicCount columns summing to 600 give a factor of 1.2, so a 150px column becomes
			// 180px.
			float scaleFactor = (float) tag.maxWidth / totalWidth;
			int dividerWidth = AppUtils.dpToPixels(tag.dividerWidth);
			int rowHeight = AppUtils.dpToPixels(tag.paddingDp);
			// A positive lastScrollX overrides the configured row height.
			int cellHeight = ((tag.lastScrollX != Integer.MIN_VALUE) &&
					(tag.lastScrollX > 0)) ? tag.lastScrollX : AppUtils.dpToPixels(tag.rowHeight);
			int lockedTotalWidth = 0;
			int dynamicTotalWidth = 0;
			
			int i = 0;
			while (i < tag.rowData.rowIndex) {
				CellSpec spec = tag.rowData.getCell(i);
				int width = (int) (AppUtils.dpToPixels(spec.width) * scaleFactor);
				
				if (i < tag.rowData.lockCount)
					lockedTotalWidth += width;
				else
					dynamicTotalWidth += width;
				View cell;
				
				synchronized (tag.cellViews) {
					// Cells come from the holder lists rather than the containers, and are read
					// under the same lock that guarded filling them.
					cell = (View) ((i < tag.rowData.lockCount) ? tag.cellViews.get(i) :
							tag.labelViews.get(i - tag.rowData.lockCount));
				}
				
				if (cell != null) {
					// The params are cast to RelativeLayout.LayoutParams, so only cells whose
					// parent is a RelativeLayout are resized.
					if (cell.getParent() instanceof RelativeLayout) {
						dividerWidth = AppUtils.dpToPixels(tag.paddingDp);
						RelativeLayout.LayoutParams params =
								(RelativeLayout.LayoutParams) cell.getLayoutParams();
						
						params.width = width;
						if (spec.cellType.equals(CellType.Label) || spec.cellType.equals(CellType.LabelVal) ||
								spec.cellType.equals(CellType.LabelCap) || spec.cellType.equals(CellType.TouchLabelVal) ||
								spec.cellType.equals(CellType.TouchLabelCap)) {
							// Label-type cells are shrunk by paddingDp at top and bottom and get
							// equal margins. Example: a 60px row with 4px padding gives a 52px
							// cell with 4px above and below, still 60px in all.
							params.height = cellHeight - (rowHeight * 2);
							params.setMargins(0, dividerWidth, 0, dividerWidth);
						} else {
							params.height = cellHeight;
						}
						cell.setLayoutParams(params);
					}
				}
				++i;
			}
			
			ViewGroup.LayoutParams scrollParams = tag.holder.scrollView.getLayoutParams();
			if (scrollParams != null) {
				scrollParams.height = cellHeight;
				tag.holder.scrollView.setLayoutParams(scrollParams);
			}
			
			// The root, the divider, the indicator and both column groups all take cellHeight, so
			// a lastScrollX override resizes the whole row.
			ViewGroup.LayoutParams rootParams = tag.holder.root.getLayoutParams();
			if (rootParams != null) {
				rootParams.height = cellHeight;
				tag.holder.root.setLayoutParams(rootParams);
			}
			
			ViewGroup.LayoutParams dividerParams = tag.holder.verticalDivider.getLayoutParams();
			if (dividerParams != null) {
				dividerParams.height = cellHeight;
				tag.holder.verticalDivider.setLayoutParams(dividerParams);
			}
			
			ViewGroup.LayoutParams footerParams = tag.holder.indicator.getLayoutParams();
			if (footerParams != null) {
				footerParams.height = cellHeight;
				tag.holder.indicator.setLayoutParams(footerParams);
			}
			
			ViewGroup.LayoutParams leftParams = tag.holder.leftColumns.getLayoutParams();
			if (leftParams != null) {
				// Group widths are the scaled locked and unlocked totals, computed as in the
				// header, so row and header columns line up when their specs and available widths
				// match.
				leftParams.width = lockedTotalWidth;
				leftParams.height = cellHeight;
				tag.holder.leftColumns.setLayoutParams(leftParams);
			}
			
			ViewGroup.LayoutParams rightParams = tag.holder.rightColumns.getLayoutParams();
			if (rightParams != null) {
				rightParams.width = dynamicTotalWidth;
				rightParams.height = cellHeight;
				tag.holder.rightColumns.setLayoutParams(rightParams);
			}
		}
		
		int scrollOffset = scrollPosition;
		// Both the initial and the current scroll position are set, so a newly laid out row starts
		// at the same offset as the others.
		tag.holder.scrollView.setInitScrollPos(scrollOffset);
		tag.holder.scrollView.setScrollX(scrollOffset);
		
		Language language = appData.language;
		CustSwipeRefreshLayout refreshLayout = swipeLayout;
		LinearLayoutWithDeleteButton swipeRow = tag.swipeRow;
		
		// Hands the adapter's swipeLayout to the row's swipe container, but only when the holder
		// has one.
		if (swipeRow != null) {
			swipeRow.swipeRefresh = refreshLayout; }
		
		ItemHolder item = null;
		
		synchronized (items) {
			
			int index = scrollX;
			
			if (index > -1) {
				index = scrollX;
				if (index < items.size()) {
					// scrollX is used as the index into items. A negative or past-the-end value
					// leaves item null, and setInfo still receives it.
					item = (ItemHolder) items.get(scrollX);
				}
			}
		}
		
		// setInfo is called even when no item matched, and then receives null.
		tag.setInfo(item, true);
		
		return output;
	}
	
	public BrokerTableAdapter(Activity owner, ListView table) {
		// TableAdapter supplies the inherited fields this class reads: activity, rowSpec,
		// columnCount, rowCount, sortField, sortOrder, appData and swipeLayout.
		super(owner, table);
	}
	
	/**
	 * Counts only data items and ignores position; getCount adds the header row on top of this.
	 */
	@Override
	public int getRowCount(int position) { return items.size(); }
	
	/**
	 * Position 0 is always the header row, so the list shows one more row than there are items.
	 * getItemViewType keeps the two row kinds apart by giving position 0 type 0 and every other
	 * position type 1.
	 */
	@Override
	public int getCount() { return items.size() + 1; }
	
	/**
	 * Example with three items: getCount is 4, positions 1 to 3 give items 0 to 2, and positions 0
	 * and 4 give null.
	 */
	@Override
	public Object getItem(int position) {
		// Position p >= 1 is item p - 1; the header and out-of-range positions yield null rather
		// than throwing.
		return (position >= 1 && position <= items.size()) ?
				items.get(position - 1) : null;
	}
	
	/**
	 * ListView recycles views only within a type, so a header view tagged with a TableHeaderHolder
	 * is never offered for a data position.
	 */
	@Override
	public int getItemViewType(int position) {
		return (position == 0) ? 0 : 1;
	}
	
	/**
	 * Must match the two types getItemViewType returns; ListView sizes its recycle pool from this
	 * count.
	 */
	@Override
	public int getViewTypeCount() { return 2; }
}
