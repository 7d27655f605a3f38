/*
 * Renders a mixed list of title rows, pending cards and verified cards from one list of
 * BankCardsListAdapterItem, choosing each layout from the item's getType. onCreateViewHolder maps
 * type to holder class, and onBindViewHolder maps holder class back to item class. An item's
 * getType must therefore agree with its concrete class, or the cast fails. setData replaces the
 * whole list and redraws it, and taps on a pending card's row are reported through
 * Listener.onAuth. formatBankCardNO groups card numbers in blocks of four and can mask all but the
 * last three characters.
 */
package com.elvelin.framework.bank_card;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelin.vip.R;

import java.util.List;

public class BankCardsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
  List<BankCardsListAdapterItem> items;
  public BankCardsListAdapter(Listener listener){
    this.listener = listener;
  }

  /**
   * Type codes returned by getType and used directly as RecyclerView view types.
   */
  public interface BankCardsListAdapterItem{
    int TYPE_TITLE = 0;
    int TYPE_UNAUTH_BANK_CARD = 1;
    int TYPE_AUTHED_BANK_CARD = 2;

    int getType();
  }

  public interface Listener{
    void onAuth(UnAuthBankCardsRes.BankCard unAuthBankCardsRes);
  }
  Listener listener;

  @Override
  public int getItemViewType(int position) {
    return items.get(position).getType();
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    if(viewType == BankCardsListAdapterItem.TYPE_AUTHED_BANK_CARD){
      return new BankCardVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bank_card, parent, false));
    } else if(viewType == BankCardsListAdapterItem.TYPE_TITLE){
      return new TitleVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bank_card_title, parent, false));
    } else{
      // Any type other than 0 and 2, including TYPE_UNAUTH_BANK_CARD, gets the pending-card
      // layout.
      return new UnauthBankCardVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_unauth_bank_card, parent, false));
    }
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    final BankCardsListAdapterItem item = items.get(position);
    if(holder instanceof BankCardVH){
      BankCardVH vh = (BankCardVH)holder;
      // Verified rows show only the bank name and the unmasked, grouped number, with no click
      // handling.
      AuthedBankCardsRes.BankCard bankCard = (AuthedBankCardsRes.BankCard)item;
      vh.bankName.setText(bankCard.BANKNAME);
      vh.bankCardNo.setText(BankCardsListAdapter.formatBankCardNO(bankCard.BANKNO, false));
    } else if(holder instanceof TitleVH){
      TitleVH vh = (TitleVH)holder;
      TitleItem titleItem = (TitleItem)item;
      vh.title.setText(titleItem.title);
    }else if(holder instanceof UnauthBankCardVH){
      UnauthBankCardVH vh = (UnauthBankCardVH)holder;
      final UnAuthBankCardsRes.BankCard bankCard = (UnAuthBankCardsRes.BankCard)item;
      vh.bankName.setText(bankCard.BANKNAME);
      vh.bankCardNo.setText(formatBankCardNO(bankCard.BANKNO, false));
      vh.bankCode.setText(bankCard.BANKCODE);
      vh.loc.setText(bankCard.CRTPVC + bankCard.CRTCTY);
      // The listener is reset on every bind, so a recycled holder reports the card it currently
      // shows.
      vh.container.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          listener.onAuth(bankCard);
        }
      });
    }
  }

  public static class BankCardVH extends RecyclerView.ViewHolder{
    View container;
    TextView bankName, bankCardNo;

    public BankCardVH(View itemView) {
      super(itemView);
      container = itemView.findViewById(R.id.container);
      bankName = (TextView) itemView.findViewById(R.id.bank);
      bankCardNo = (TextView) itemView.findViewById(R.id.bank_card);
    }
  }

  public static class TitleVH extends RecyclerView.ViewHolder{
    TextView title;
    public TitleVH(View itemView) {
      super(itemView);
      title = (TextView)itemView.findViewById(R.id.title);
    }
  }

  public static class UnauthBankCardVH extends RecyclerView.ViewHolder{
    View container;
    TextView bankName, bankCardNo, bankCode, loc;

    public UnauthBankCardVH(View itemView) {
      super(itemView);
      container = itemView.findViewById(R.id.container);
      bankName = (TextView)itemView.findViewById(R.id.bank);
      bankCardNo = (TextView)itemView.findViewById(R.id.bank_card);
      bankCode = (TextView)itemView.findViewById(R.id.code);
      loc = (TextView)itemView.findViewById(R.id.bank_loc);
    }
  }

  @Override
  public int getItemCount() {
    // Until setData is called, items is null and the list shows no rows.
    return items == null ? 0 : items.size();
  }

  /**
   * The list is stored by reference. Changing it later without calling setData again leaves the
   * display out of date.
   */
  public void setData(List<BankCardsListAdapterItem> items) {
    this.items = items;
    notifyDataSetChanged();
  }

  /**
   * Returns null for null input. Example: "6222021234567" (13 characters) becomes "6222 0212 3456
   * 7" unmasked. With replaceWithStar, the first 10 characters become stars, giving "**** ****
   * **56 7".
   */
  public static String formatBankCardNO(String bankCardNo, boolean replaceWithStar){
    if(bankCardNo == null) return null;

    //格式化：每4个连续数字后，要加一个空格
    StringBuilder builder = new StringBuilder();
    int length = bankCardNo.length();
    for(int i = 0; i < length; i ++){
      // A space goes before every index that is a positive multiple of 4, so there is never a
      // leading or trailing space.
      if(i > 0 && i %4 == 0){
        builder.append(" ");
      }
      // Input of three characters or fewer has nothing masked, because length - 3 is then 0 or
      // less.
      if(replaceWithStar && i < length - 3){
        builder.append("*");
      }else{
        //如果需要隐藏的，最后三位还是需要显示出来
        builder.append(bankCardNo.charAt(i));
      }
    }
    return builder.toString();
  }
}
