/*
 * Lists delivery orders from the view model under two tabs, online orders and pledge orders, and
 * lets the user pick orders to pass on for signing. The view model is built from the "data" string
 * list extra, and its LiveData fields drive the loading spinner, the tab state, the selected set
 * and the sales organization filter. Each relevant change ends in updateListData, which picks the
 * list and binds it to one reused OrderAdapter. Tab, confirm and clear taps only get listeners
 * once a non-null result has loaded. Confirm starts MultiOrderToReceiveActivity with the
 * selection, and this screen finishes only when that returns RESULT_OK.
 */
package com.elvelin.framework.in24.multi_order_to_receive;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvelin.framework.order.entity.OrderDetailData2;
import com.elvelin.framework.order.entity.OrderGoodsInfoModel;
import com.elvelin.framework.ui22.order.detail.GoodsAdapter;
import com.elvelin.framework.ui22.widget.TitleBarWithTextOption;
import com.elvelin.framework.util.DecimalUtil;
import com.elvelin.framework.util.LD;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.vip.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.elvelin.vip.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MultiReceiveActivity extends AppCompatActivity implements View.OnClickListener {
	private TitleBarWithTextOption titleBar;
	private TextView zxTab;
	private TextView hyTab;
	private SwipeRefreshLayout refreshLayout;
	private RecyclerView rv;
	private View confirm;
	
	// 销售机构选择器相关视图
	private View salesOrganLayout;
	private TextView salesOrganText;
	private ImageView arrowIcon;

	/**
	 * Shared by every row's nested goods list, so goods item views can be reused across order rows
	 * instead of each row keeping its own pool.
	 */
	private RecyclerView.RecycledViewPool goodRecyledViewPool = new RecyclerView.RecycledViewPool();
	private MultiReceiveViewModel2 vm;

	/**
	 * Created lazily on the first non-empty list and then only given new data, so the RecyclerView
	 * keeps one adapter.
	 */
	private OrderAdapter adapter;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multi_receive_activity);
		titleBar = (TitleBarWithTextOption) findViewById(R.id.titleBar);
		zxTab = findViewById(R.id.tab1);
		hyTab = findViewById(R.id.tab2);

		refreshLayout = findViewById(R.id.refresh);
		// The refresh layout serves only as a loading indicator driven by vm.loading; pulling
		// cannot start a reload.
		refreshLayout.setEnabled(false);// 禁用下拉刷新

		rv = findViewById(R.id.rv);
		rv.setHasFixedSize(true);
		rv.setLayoutManager(new LinearLayoutManager(this));

		confirm = findViewById(R.id.action);
		
		// 初始化销售机构选择器
		salesOrganLayout = findViewById(R.id.sales_organ_layout);
		salesOrganText = findViewById(R.id.sales_organ_text);
		arrowIcon = findViewById(R.id.arrow_icon);
		
		// 设置点击事件
		salesOrganLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSalesOrganBottomSheet();
			}
		});

		// A custom factory is needed because the view model takes the application and the intent's
		// "data" list. ViewModelProvider returns the stored instance on later calls for this
		// owner, so the factory runs only when none exists yet.
		vm = new ViewModelProvider(this, new ViewModelProvider.Factory() {
			@NonNull
			@Override
			public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
				return (T) new MultiReceiveViewModel2(getApplication(), getIntent().getStringArrayListExtra("data"));
			}
		}).get(MultiReceiveViewModel2.class);

		vm.loading.observe(this, new Observer<Boolean>() {
			@Override
			public void onChanged(Boolean show) {
				refreshLayout.setRefreshing(show);
			}
		});

		vm.onlyPledgeOrders.observe(this, new Observer<Boolean>() {
			@Override
			public void onChanged(Boolean inPledge) {
				// false activates the first tab (online orders), true activates the second (pledge
				// orders).
				zxTab.setActivated(!inPledge);
				hyTab.setActivated(inPledge);
			}
		});
		vm.receiveResult.observe(this, new Observer<MultiReceiveRes.Data>() {
			@Override
			public void onChanged(MultiReceiveRes.Data data) {
				if (data == null) return;
				// Listeners are attached only after a non-null result arrives, so taps before
				// loading finishes do nothing; later results just set the same listeners again.
				zxTab.setOnClickListener(MultiReceiveActivity.this);
				hyTab.setOnClickListener(MultiReceiveActivity.this);

				confirm.setOnClickListener(MultiReceiveActivity.this);

				findViewById(R.id.clear).setOnClickListener(MultiReceiveActivity.this);
			}
		});
		
		// 观察销售机构筛选变化
		vm.salesOrganFilter.observe(this, new Observer<String>() {
			@Override
			public void onChanged(String salesOrgan) {
				// A null filter shows an empty label; in either case the list is rebuilt, so the
				// displayed orders follow the new filter.
				if (salesOrgan != null) {
					salesOrganText.setText(salesOrgan);
				} else {
					salesOrganText.setText("");
				}
				updateListData();
			}
		});
		
		LD.observe2(vm.onlyPledgeOrders,vm.receiveResult,this,new LD.OnChanged2<Boolean, MultiReceiveRes.Data>() {
			@Override
			public void onChanged(@Nullable Boolean aBoolean, @Nullable MultiReceiveRes.Data result) {
				// The list is only rebuilt when both the tab choice and a loaded result exist,
				// since updateListData needs both.
				if (aBoolean!=null&&result!=null){
					updateListData();
				}
			}
		});

		vm.selectedOrdersLiveData.observe(this, new Observer<Set<OrderDetailData2>>() {
			@Override
			public void onChanged(Set<OrderDetailData2> selected) {
				// The confirm button only looks active with at least one selected order; onClick
				// repeats the emptiness check, because the listener is attached regardless of this
				// state.
				confirm.setActivated(!selected.isEmpty());
			}
		});
	}

	/**
	 * 显示销售机构选择底部弹窗
	 */
	private void showSalesOrganBottomSheet() {
		MultiReceiveRes.Data data = vm.receiveResult.getValue();
		// No sheet opens before a result loads or when there are no online orders, since only
		// online orders carry the organizations listed here.
		if (data == null || data.OnlineOrder == null || data.OnlineOrder.isEmpty()) return;

		// 获取所有销售机构（去重）
		final List<String> salesOrgans = new ArrayList<>();
		// Builds a first-seen-order list without duplicates or nulls, e.g. organizations X, Y, X,
		// null give [X, Y]. If every order has a null name, the method returns below without
		// opening anything.
		for (OrderDetailData2 order : data.OnlineOrder) {
			if (order.SalesOrganName != null && !salesOrgans.contains(order.SalesOrganName)) {
				salesOrgans.add(order.SalesOrganName);
			}
		}

		if (salesOrgans.isEmpty()) return;

		// 更新箭头图标
		arrowIcon.setImageResource(R.drawable.ic_arrow_drop_up);

		// 创建底部弹窗
		final BottomSheetDialog bottomSheet = new BottomSheetDialog(this);
		View bottomSheetView = getLayoutInflater().inflate(R.layout.multi_receive_dialog_sales_organ_list, null);
		
		TextView title = bottomSheetView.findViewById(R.id.dialog_title);
		title.setText("选择机构");

		RecyclerView rv = bottomSheetView.findViewById(R.id.dialog_rv);
		rv.setLayoutManager(new LinearLayoutManager(this));
		String currentFilter = vm.salesOrganFilter.getValue();
		// The current filter is passed so the matching row is drawn bold; the dialog is passed so
		// a row tap can close it.
		SalesOrganAdapter adapter = new SalesOrganAdapter(salesOrgans, currentFilter, bottomSheet);
		rv.setAdapter(adapter);

		bottomSheet.setContentView(bottomSheetView);

		// 设置关闭监听，恢复箭头图标
		bottomSheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				arrowIcon.setImageResource(R.drawable.ic_arrow_drop_down);
			}
		});

		bottomSheet.show();
	}

	/**
	 * Rebuilds the visible list from three inputs: the tab flag, the loaded result and, on the
	 * online tab, the view model's getDisplayedOrders. Returns early until both the tab flag and
	 * the result are set.
	 */
	private void updateListData() {
		Boolean pledge = vm.onlyPledgeOrders.getValue();
		MultiReceiveRes.Data data = vm.receiveResult.getValue();

		if (pledge == null || data == null) return;
		
		// 是否为 PledgeOrder 列表，是则隐藏销售机构选择器
		boolean isPledgeOrder = pledge != null && pledge;
		
		// 只有当有线上订单且不是 PledgeOrder 列表时才显示销售机构选择器
		if (isPledgeOrder || data.OnlineOrder == null || data.OnlineOrder.isEmpty()) {
			salesOrganLayout.setVisibility(View.GONE);
		} else {
			salesOrganLayout.setVisibility(View.VISIBLE);
		}

		// The pledge tab shows the raw PledgeOrder list, which the organization filter does not
		// touch; the online tab asks the view model for its list.
		final List<OrderDetailData2> list = pledge ? data.PledgeOrder : vm.getDisplayedOrders();

		if (list != null && !list.isEmpty()) {
			// The "批量" option appears only when there are orders to act on; tapping it calls
			// vm.selectPledgedOrders.
			titleBar.setOption("批量");
			titleBar.setOptionListener(autoSelectOnClickListener);
		} else {
			titleBar.setOption(null);
			titleBar.setOptionListener(null);
		}

		if (list == null || list.isEmpty()) {
			// The existing adapter is emptied rather than dropped, so the next non-empty list
			// reuses it through setOrders.
			if (adapter != null) adapter.setOrders(null);
			return;
		}

		if (adapter == null) rv.setAdapter(adapter = new OrderAdapter(list));
		else adapter.setOrders(list);
	}

	/**
	 * Bound to the title bar option by updateListData and delegates the bulk pick to the view
	 * model.
	 */
	private View.OnClickListener autoSelectOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			vm.selectPledgedOrders();
		}
	};

	/**
	 * Binds one order per row. The list reference is replaced wholesale by setOrders, which
	 * redraws every row.
	 */
	public class OrderAdapter extends RecyclerView.Adapter<OrderViewHolder> {
		private List<OrderDetailData2> orders;
		private LayoutInflater inflater;


		public OrderAdapter(List<OrderDetailData2> orders) {
			this.inflater = getLayoutInflater();
			this.orders = orders;
		}

		public void setOrders(List<OrderDetailData2> orders) {
			this.orders = orders;
			notifyDataSetChanged();
		}

		@Override
		public int getItemCount() {
			return orders == null ? 0 : orders.size();
		}

		@Override
		public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new OrderViewHolder(inflater.inflate(R.layout.item_multi_receive, parent, false));
		}

		@Override
		public void onBindViewHolder(final OrderViewHolder holder, int position) {
			// Each bind fills the title, state, goods list, totals and click handling, and hooks
			// the row's title into the selection LiveData.
			final OrderDetailData2 order = orders.get(position);

			holder.titleText.setText("交货单号：" + order.LosOrderId);
			holder.stateText.setText(order.LosStateDesc);

			// 清除旧的观察者
			Observer<Set<OrderDetailData2>> oldObserver = holder.getObserver();
			// Holders are recycled, so without this removal the previous observer would keep
			// writing the old order's selection state into the same title. Observers would also
			// pile up, because they are tied to the activity and not to the row.
			if (oldObserver != null) {
				vm.selectedOrdersLiveData.removeObserver(oldObserver);
			}
			
			// 创建新的观察者
			Observer<Set<OrderDetailData2>> newObserver = new Observer<Set<OrderDetailData2>>() {
				@Override
				public void onChanged(Set<OrderDetailData2> orderDetailData2s) {
					// The title is highlighted while this order is in the selected set. The check
					// relies on the equality of OrderDetailData2 objects, because the set holds
					// the objects themselves.
					holder.titleText.setActivated(orderDetailData2s.contains(order));
				}
			};
			
			// 保存新观察者的引用并添加到livedata
			holder.setObserver(newObserver);
			// As soon as the activity is active, LiveData sends the current selection to the new
			// observer, so a rebound row shows the right highlight at once.
			vm.selectedOrdersLiveData.observe(MultiReceiveActivity.this, newObserver);

			// 设置item点击事件
			View.OnClickListener ol = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only an order whose State is the string "4" can be toggled; any other state,
					// including null, shows the toast and leaves the selection unchanged.
					if (!"4".equals(order.State)) {
						ToastUtil.showMessage("暂不满足签收条件，请稍后重试。");
						return;
					}
					vm.toggleSelection(order);
				}
			};

			holder.goodsList.setRecycledViewPool(goodRecyledViewPool);
			// The goods adapter receives the same listener as the row, with the shared pool set
			// just before.
			holder.goodsList.setAdapter(new GoodsAdapter(order.ToBeReceived, ol));

			boolean invalidGoodPrice = false;
			int qtySum = 0;
			// Sums the quantities of all goods, e.g. Qty "2" and "3" give "共5件商品". Every Qty must
			// be an integer string, because Integer.parseInt throws on anything else.
			for (int i = 0; i < order.ToBeReceived.size(); i++) {
				final OrderGoodsInfoModel g = order.ToBeReceived.get(i);
				// 仅以第一个商品的价格判断
				if (i == 0 && !DensityUtil.isNumber(g.Money)){
					invalidGoodPrice = true;
				}
				qtySum += Integer.parseInt(g.Qty);
			}

			holder.moneyText.setText(
					"共" + qtySum + "件商品，" + "订单金额"
					+ '¥' + (invalidGoodPrice ? order.SumMoney : DecimalUtil.formatString(order.SumMoney))
			);

			holder.itemView.setOnClickListener(ol);
		}

	}

	@Override
	public void onClick(View v) {
		// Switching tabs clears the selection first, so a selection never mixes orders from both
		// lists.
		if (v == zxTab) {
			vm.clearSelection();
			vm.onlyPledgeOrders.setValue(false);
		} else if (v == hyTab) {
			vm.clearSelection();
			vm.onlyPledgeOrders.setValue(true);
		}else if (v == confirm){
			Set<OrderDetailData2> data = vm.selectedOrdersLiveData.getValue();
			if (data==null||data.isEmpty()){
				return;
			}
			// The selected set is copied into an ArrayList so it can travel as the "data" extra;
			// finishIfSuccess handles the returning result.
			finishIfSuccess.launch(new Intent(this, MultiOrderToReceiveActivity.class)
					.putExtra("data", new ArrayList<>(data)));
		} else {
			if (v.getId() == R.id.clear){
				// Clear is matched by view id, because it is the only clickable view here that has
				// no field.
				vm.clearSelection();
			}
		}
	}

	/**
	 * Along with its views, each holder keeps the selection observer of its current binding, so
	 * the next bind can remove it.
	 */
	public static class OrderViewHolder extends RecyclerView.ViewHolder {
		public TextView titleText;
		public TextView stateText;
		public RecyclerView goodsList;
		public TextView moneyText;
		private Observer<Set<OrderDetailData2>> observer;
		
		public OrderViewHolder(View view) {
			super(view);

			titleText = view.findViewById(R.id.order_id);
			stateText = view.findViewById(R.id.tv);
			goodsList = view.findViewById(R.id.rv);
			goodsList.setLayoutManager(new LinearLayoutManager(view.getContext()));
			moneyText = view.findViewById(R.id.info);
		}
		
		public Observer<Set<OrderDetailData2>> getObserver() {
			return observer;
		}
		
		public void setObserver(Observer<Set<OrderDetailData2>> observer) {
			this.observer = observer;
		}
	}

	/* 返回时若提交成功则关闭该页面 */
	private ActivityResultLauncher<Intent> finishIfSuccess = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(),
			new ActivityResultCallback<ActivityResult>() {
				// Registered as a field initializer, so the launcher exists before the activity
				// starts, as the result API requires. Only RESULT_OK closes this screen; backing
				// out of the next screen returns to the list with the selection unchanged.
				@Override
				public void onActivityResult(ActivityResult result) {
					if (result.getResultCode()== RESULT_OK){
						finish();
					}
				}
			}
	);
	
	/**
	 * 销售机构列表适配器
	 */
	private class SalesOrganAdapter extends RecyclerView.Adapter<SalesOrganAdapter.SalesOrganViewHolder> {
		/**
		 * The list is built fresh each time the sheet opens, and currentFilter is captured then,
		 * so the highlight does not follow later filter changes while the sheet stays open.
		 */
		private List<String> salesOrgans;
		private String currentFilter;
		private BottomSheetDialog bottomSheet;
		
		public SalesOrganAdapter(List<String> salesOrgans, String currentFilter, BottomSheetDialog bottomSheet) {
			this.salesOrgans = salesOrgans;
			this.currentFilter = currentFilter;
			this.bottomSheet = bottomSheet;
		}
		
		@Override
		public SalesOrganViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = getLayoutInflater().inflate(R.layout.multi_receive_dialog_sales_organ_list_item, parent, false);
			return new SalesOrganViewHolder(view);
		}
		
		@Override
		public void onBindViewHolder(SalesOrganViewHolder holder, int position) {
			final String salesOrgan = salesOrgans.get(position);
			// A name is highlighted only when it equals the captured filter exactly; with a null
			// filter no row is bold.
			holder.nameText.setText(salesOrgan);
			
			// 设置选中状态
			if (salesOrgan.equals(currentFilter)) {
				holder.nameText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				holder.nameText.setTextColor(getResources().getColor(R.color.black_custom));
			} else {
				holder.nameText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				holder.nameText.setTextColor(getResources().getColor(R.color.black_custom2));
			}
			
			// 设置点击事件
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 更新筛选选项的视图模型
					vm.salesOrganFilter.setValue(salesOrgan);
					// Setting the filter fires the activity's observer, which updates the label
					// and reloads the list. Dismissing runs the dismiss listener, which restores
					// the down arrow.
					bottomSheet.dismiss();
				}
			});
		}
		
		@Override
		public int getItemCount() {
			return salesOrgans.size();
		}
		
		public class SalesOrganViewHolder extends RecyclerView.ViewHolder {
			public TextView nameText;
			
			public SalesOrganViewHolder(View view) {
				super(view);
				nameText = view.findViewById(R.id.tv_name);
			}
		}
	}
}
