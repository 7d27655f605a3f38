/*
 * Runs on the fragment view's message queue to build one entry for each visible menu whose
 * description is one of the six known statuses. Each entry gets one fifth of the container's
 * width. Afterwards the current count value is set again so the count badges reach the entries
 * just built.
 */
package order;

import com.elvelin.framework.main.Menu;
import com.elvelin.framework.order.entity.OrderQuantityEntity;

import java.util.List;

public class AddMenusRunnable implements Runnable {
    private final ItemsObserver observer;
    private final List<Menu> menus;

    public AddMenusRunnable(ItemsObserver observer, List<Menu> menus) {
        this.observer = observer;
        this.menus = menus;
    }

    @Override
    public void run() {
        // The width is read when the posted runnable runs, after layout. Integer division applies:
        // a 503 px container gives 100 px entries.
        int width = observer.fragment.container.getWidth() / 5;
        for (Menu menu : menus) {
            // Hidden menus and unknown descriptions get no entry. Menu order sets the entry order,
            // except that createMenuItem always puts "queryAll" first.
            if (!menu.Hidden) {
                if (menu.Description.equals("queryAll")
                        || menu.Description.equals("toBeConfirmed")
                        || menu.Description.equals("pending")
                        || menu.Description.equals("processing")
                        || menu.Description.equals("pendingReceipt")
                        || menu.Description.equals("received")
                ) {
                    observer.createMenuItem(menu.Description, width);
                }
            }
        }
        // Counts that arrived before the entries existed are handed to the count observer again.
        OrderQuantityEntity quantity = observer.fragment.viewModel.orderQuantity.getValue();
        if (quantity != null) {
            observer.fragment.viewModel.orderQuantity.setValue(quantity);
        }
    }
}
