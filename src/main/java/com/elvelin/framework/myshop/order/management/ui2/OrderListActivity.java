/*
 * Shows a six-tab order list screen. A tab click, or the starting "orderNum" extra, goes through
 * changeToPage. That method highlights the matching tab and indicator, turns the position into a
 * state string, and asks for an OrderListFragment for that state in the content frame, using the
 * state as the fragment tag. ButterKnife.bind must run before the first changeToPage, because
 * updateIndicator writes to the bound views.
 */
package com.elvelin.framework.myshop.order.management.ui2;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.common.FragmentCreator;
import com.elvelin.vip.R;

public class OrderListActivity extends SuperActivity {

  @BindView(R.id.tabLayout)    ViewGroup tabLayout;
  @BindView(R.id.tab1)         View      tab1;
  @BindView(R.id.tab2)         View      tab2;
  @BindView(R.id.tab3)         View      tab3;
  @BindView(R.id.tab4)         View      tab4;
  @BindView(R.id.tab5)         View      tab5;
  @BindView(R.id.tab6)         View      tab6;
  @BindView(R.id.indicator1)   View      indicator1;
  @BindView(R.id.indicator2)   View      indicator2;
  @BindView(R.id.indicator3)   View      indicator3;
  @BindView(R.id.indicator4)   View      indicator4;
  @BindView(R.id.indicator5)   View      indicator5;
  @BindView(R.id.indicator6)   View      indicator6;

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStatusBarTrans(false);
    setContentView(R.layout.activity_order_list);
    ButterKnife.bind(this);
    // A missing "orderNum" extra defaults to position 0, the first tab.
    changeToPage(getIntent().getIntExtra("orderNum", 0));
  }

  public void changeToPage(int position){
    updateIndicator(position);
    // The anonymous creator captures this state string. It uses the string both as the fragment's
    // argument and as its tag, so two positions that map to the same state also share a tag.
    String state = getState(position);
    this.replaceFragmentIfNotExist(new FragmentCreator() {
      @Override public Fragment onCreateFragment() {
        return OrderListFragment.newInstance(state);
      }

      @Override public String getFragmentTag() {
        return state;
      }
    }, R.id.contentFrame, false);
  }

  /**
   * A position outside 0–5 leaves every tab unselected and every indicator invisible, even though
   * getState still falls back to "0" for it.
   */
  private void updateIndicator(int position){
    this.tab1.setSelected(position == 0);
    this.tab2.setSelected(position == 1);
    this.tab3.setSelected(position == 2);
    this.tab4.setSelected(position == 3);
    this.tab5.setSelected(position == 4);
    this.tab6.setSelected(position == 5);
    this.indicator1.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
    this.indicator2.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
    this.indicator3.setVisibility(position == 2 ? View.VISIBLE : View.INVISIBLE);
    this.indicator4.setVisibility(position == 3 ? View.VISIBLE : View.INVISIBLE);
    this.indicator5.setVisibility(position == 4 ? View.VISIBLE : View.INVISIBLE);
    this.indicator6.setVisibility(position == 5 ? View.VISIBLE : View.INVISIBLE);
  }


  @OnClick(R.id.tab1)
  public void tab1(){
    changeToPage(0);
  }

  @OnClick(R.id.tab2)
  public void tab2(){
    changeToPage(1);
  }

  @OnClick(R.id.tab3)
  public void tab3(){
    changeToPage(2);
  }

  @OnClick(R.id.tab4)
  public void tab4(){
    changeToPage(3);
  }

  @OnClick(R.id.tab5)
  public void tab5(){
    changeToPage(4);
  }

  @OnClick(R.id.tab6)
  public void tab6(){
    changeToPage(5);
  }


  // Maps the tab position to the order state code sent to the server
  private String getState(int position){
    String state;
    // Positions 0–3 map to their own digit, but position 4 gives "8" and position 5 gives "9". Any
    // other value falls back to "0", the same as position 0.
    switch (position){
      case 0:
        state = "0";
        break;
      case 1:
        state = "1";
        break;
      case 2:
        state = "2";
        break;
      case 3:
        state = "3";
        break;
      case 4:
        state = "8";
        break;
      case 5:
        state = "9";
        break;
      default:
        state = "0";
    }

    return state;
  }

  @OnClick(R.id.close)
  public void onFinish() {
    // Wired to the close view by the binding class, so tapping it ends the whole screen along with
    // its fragments.
    this.finish();
  }

}
