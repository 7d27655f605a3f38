/*
 * Lists the user's bank cards in one RecyclerView, mixing cards awaiting authentication with
 * authenticated ones, and lets the user add, validate or cancel entries. onCreate wires the views
 * first, then obtains BankCardListViewModel and observes its LiveData: the tab selection, the two
 * raw card lists that gate the add button, the merged item list fed to the adapter and the loading
 * flag that drives the pull-to-refresh spinner. Each item's view type decides which layout and
 * holder the adapter creates and how the row is bound. Pending rows open the validation screen,
 * and failed rows offer a confirmed cancel that the view model carries out.
 */
package com.elvelin.framework.ui22.personal.bankcard;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.vip.ui.EmptyStateAdapter;

import com.elvelin.framework.bank_card.AuthedBankCardsRes;
import com.elvelin.framework.bank_card.BankCardsAddActivity;
import com.elvelin.framework.bank_card.UnAuthBankCardsRes;
import com.elvelin.framework.util.LD;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.vip.R;

import java.util.List;

import utils.ListUtils;

public class BankCardListActivity extends AppCompatActivity {
	/**
	 * Assigned near the end of onCreate. The click and refresh listeners set up earlier read it
	 * only when they fire, which cannot happen before onCreate returns.
	 */
	BankCardListViewModel vm;

	/**
	 * Implemented by every merged list entry. The adapter casts by view type, so a
	 * VIEW_TYPE_AUTHED item must be an AuthedBankCardsRes.BankCard and an item of any other type
	 * must be an UnAuthBankCardsRes.BankCard.
	 */
	public interface AdapterItem {
		int VIEW_TYPE_UNAUTHED = 0;
		int VIEW_TYPE_AUTHED = 1;

		int getViewType();
	}

	private View unauthTab;
	private View authedTab;
	private SwipeRefreshLayout refreshLayout;
	private RecyclerView recyclerView;
	EmptyStateAdapter adapter;
	private TextView add;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_card_list_activity);

		unauthTab = findViewById(R.id.tab1);
		authedTab = findViewById(R.id.tab2);
		unauthTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The initialized flag doubles as the tab selection: true activates the pending
				// tab and false the authenticated tab, through the observer below.
				vm.initialized.setValue(true);
			}
		});
		authedTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vm.initialized.setValue(false);
			}
		});
		refreshLayout = findViewById(R.id.refresh);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				vm.loadAllCards();
			}
		});
		recyclerView = findViewById(R.id.rv);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			// Computed once when the decoration is created, giving 10dp of space under every item,
			// the last one included.
			int spacing = ListUtils.dp2px(BankCardListActivity.this, 10.0F);

			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				outRect.bottom = spacing;
			}
		});
		// The card adapter is wrapped in an EmptyStateAdapter with the default_list drawable; the
		// merged-list observer reaches it again through getInnerAdapter.
		adapter = new EmptyStateAdapter(new BankCardAdapter(), R.drawable.default_list, 0);
		recyclerView.setAdapter(adapter);
		add = (TextView) findViewById(R.id.add);
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null list means its load is still running, so the click is ignored; the
				// observer further down also disables the button in that state.
				if (vm.unAuthCards.getValue() == null || vm.authCards.getValue() == null) return;
				// Any pending card blocks adding; the toast says only one unconfirmed entry may
				// exist, and another account can be added only after it authenticates.
				if (((List) vm.unAuthCards.getValue()).size() > 0) {
					ToastUtil.showMessage("只能有一条待确认数据，只有认证成功之后，才可以再添加其他银行账户");
					return;
				}
				// Ten authenticated cards is the cap. For example, with 10 saved the toast says
				// each client may keep only ten accounts, and no screen opens.
				if (((List) vm.authCards.getValue()).size() >= 10) {
					ToastUtil.showMessage("每个客户只能保存十条银行账户信息");
					return;
				}

				startActivity(new Intent(BankCardListActivity.this, BankCardsAddActivity.class));
			}
		});
		// The factory hands the Application to the view model's constructor; ViewModelProvider
		// keeps the same instance for this activity across configuration changes.
		vm = new ViewModelProvider(this, new ViewModelProvider.Factory() {
			@Override
			public <T extends ViewModel> T create(Class<T> modelClass) {
				return (T) new BankCardListViewModel(getApplication());
			}
		}).get(BankCardListViewModel.class);
		vm.initialized.observe(this, new Observer<Boolean>() {
			@Override
			public void onChanged(Boolean selectUnauthed) {
				unauthTab.setActivated(selectUnauthed);
				authedTab.setActivated(!selectUnauthed);
			}
		});
		LD.observe2(vm.unAuthCards, vm.authCards, this, new LD.OnChanged2<List, List>() {
			@Override
			public void onChanged(List unAuthCards, List authCards) {
				// Runs when either list changes. While one of them is still null, the button shows
				// the loading text and is neither activated nor enabled.
				boolean loading = unAuthCards == null || authCards == null;
				add.setText(loading ? R.string.loading : R.string.add_bank_card);
				add.setActivated(!loading);
				add.setEnabled(!loading);
			}
		});
		// Each new merged list replaces the inner adapter's items as a whole and triggers a full
		// redraw.
		vm.mergedCards.observe(this, new Observer<List<AdapterItem>>() {
			@Override
			public void onChanged(List<AdapterItem> adapterItems) {
				((BankCardAdapter) adapter.getInnerAdapter()).setItems(adapterItems);
			}
		});
		// The spinner mirrors the view model's loading flag, whichever call set it, including the
		// swipe-triggered loadAllCards.
		vm.loading.observe(this, new Observer<Boolean>() {
			@Override
			public void onChanged(Boolean loading) {
				refreshLayout.setRefreshing(loading);
			}
		});
	}

	/**
	 * Binds the merged items; items stays null until the first setItems call.
	 */
	public class BankCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		public List<AdapterItem> items;

		public void setItems(List<AdapterItem> items) {
			this.items = items;
			notifyDataSetChanged();
		}

		@Override
		public int getItemCount() {
			return ListUtils.size(items);
		}

		@Override
		public int getItemViewType(int position) {
			return items.get(position).getViewType();
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
			// Row 0 gets the box_white_cornner13_bottom background and every other row gets
			// box_white_r13.
			holder.itemView.setBackgroundResource(position == 0 ? R.drawable.box_white_cornner13_bottom : R.drawable.box_white_r13);
			AdapterItem item = items.get(position);
			if (item.getViewType() == AdapterItem.VIEW_TYPE_AUTHED) {
				AuthedViewHolder holder1 = (AuthedViewHolder) holder;
				AuthedBankCardsRes.BankCard card = (AuthedBankCardsRes.BankCard) item;
				holder1.name.setText(card.CLIENTNAME);
				holder1.bank.setText(card.BANKNAME);
				holder1.bankCard.setText(ListUtils.formatBankNo(card.BANKNO, false));
			} else {
				UnauthedViewHolder holder1 = (UnauthedViewHolder) holder;
				final UnAuthBankCardsRes.BankCard card = (UnAuthBankCardsRes.BankCard) item;
				holder1.name.setText(card.CLIENTNAME);
				holder1.bank.setText(card.BANKNAME);
				holder1.id.setText(card.BANKCODE);
				holder1.bankCard.setText(ListUtils.formatBankNo(card.BANKNO, false));
				// The bank location shows the province and city joined with no separator.
				holder1.bankLoc.setText(card.CRTPVC + card.CRTCTY);
				// Holders are recycled between card states, so each branch resets the click
				// listeners and the cancel visibility that the other branch sets. A failed card
				// shows PAYMSG with PAYRESPONSE in full-width parentheses in the main colour, with
				// a cancel button and no row click. Any other card shows PAYMSG in gray, hides
				// cancel and opens validation when the row is tapped.
				if (card.isFailed()) {
					holder1.remark.setText(card.PAYMSG + "（" + card.PAYRESPONSE + "）");
					holder1.remark.setTextColor(ContextCompat.getColor(BankCardListActivity.this, R.color.main));
					holder1.itemView.setOnClickListener(null);
					holder1.cancel.setVisibility(View.VISIBLE);
					holder1.cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onCancel(card);
						}
					});
				} else {
					holder1.remark.setText(card.PAYMSG);
					holder1.remark.setTextColor(ContextCompat.getColor(BankCardListActivity.this, R.color.gray_custom));
					holder1.cancel.setVisibility(View.GONE);
					holder1.cancel.setOnClickListener(null);
					holder1.itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onAuth(card);
						}
					});
				}
			}

		}

		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			RecyclerView.ViewHolder holder;
			// viewType comes from getItemViewType, so the holder class chosen here matches the
			// cast onBindViewHolder makes for the same item.
			if (viewType == AdapterItem.VIEW_TYPE_AUTHED) {
				holder = new AuthedViewHolder(getLayoutInflater().inflate(R.layout.bank_card_list_item_authed, parent, false));
			} else {
				holder = new UnauthedViewHolder(getLayoutInflater().inflate(R.layout.bank_card_list_item_unauth, parent, false));
			}
			return holder;
		}
	}

	public void onCancel(final UnAuthBankCardsRes.BankCard card) {
		// Only the confirm button calls cancelFailedAuth; the cancel button has a null listener,
		// so it just dismisses the dialog.
		new AlertDialog.Builder(this).setMessage("确认注销吗？").setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				vm.cancelFailedAuth(card);
			}
		}).setNegativeButton(R.string.cancel, null).show();
	}

	public void onAuth(UnAuthBankCardsRes.BankCard card) {
		// Passes ORDERID under the key orderId and BANKNO under the key bank to
		// BankCardValidateActivity.
		startActivity(new Intent(BankCardListActivity.this, BankCardValidateActivity.class).putExtra("orderId", card.ORDERID).putExtra("bank", card.BANKNO));
	}

	//已认证的卡
	public static class AuthedViewHolder extends RecyclerView.ViewHolder {

		public TextView name;
		public TextView bank;
		public TextView bankCard;

		public AuthedViewHolder(View itemView) {
			super(itemView);
			name = itemView.findViewById(R.id.name);
			bank = itemView.findViewById(R.id.bank);
			bankCard = itemView.findViewById(R.id.bank_card);
		}
	}

	/**
	 * Holds the pending-card row views, including the remark and cancel views that
	 * onBindViewHolder switches by card state.
	 */
	public static class UnauthedViewHolder extends RecyclerView.ViewHolder {

		public TextView name;
		public TextView bank;
		public TextView id;
		public TextView bankLoc;
		public TextView bankCard;
		public TextView remark;
		public TextView cancel;

		public UnauthedViewHolder(View itemView) {
			super(itemView);
			name = itemView.findViewById(R.id.name);
			bank = itemView.findViewById(R.id.bank);
			id = itemView.findViewById(R.id.id);
			bankLoc = itemView.findViewById(R.id.bank_loc);
			bankCard = itemView.findViewById(R.id.bank_card);
			remark = itemView.findViewById(R.id.remark);
			cancel = itemView.findViewById(R.id.cancel);
		}
	}
}
