/*
 * Implements the goods-list repository by turning each request object into a BaseRequest and
 * handing it to RequestSender, which returns the LiveData the caller observes. getInstance lazily
 * creates one shared instance. Each interface method only chooses the class the JSON reply is
 * parsed into: the plain BaseResponse for the cart and stock-notice calls, and the matching Res
 * type for the count, filter and list calls.
 */
package repository;

import androidx.lifecycle.LiveData;

import com.elvelin.framework.good_list.entity.AddNoticeWhenHasStockReq;
import com.elvelin.framework.good_list.entity.AddTrolleyReq;
import com.elvelin.framework.good_list.entity.FiltersReq;
import com.elvelin.framework.good_list.entity.FiltersRes;
import com.elvelin.framework.good_list.entity.GoodsCountReq;
import com.elvelin.framework.good_list.entity.GoodsCountRes;
import com.elvelin.framework.good_list.entity.GoodsListReq;
import com.elvelin.framework.good_list.entity.GoodsListRes;
import com.elvelin.framework.good_list.repo.IGoodsListRepo;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.util2.Req;

import config.ApiConstants;
import request.BaseRequest;
import request.RequestSender;

/**
 * Sends the goods-list requests to HOST + their service path; each LiveData gets the reply, or
 * null on a network or parse failure.
 */
public class GoodsRepository implements IGoodsListRepo {
    private static GoodsRepository instance;

    public static GoodsRepository getInstance() {
        if (instance == null) {
            instance = new GoodsRepository();
        }
        return instance;
    }

    /**
     * The URL is ApiConstants.HOST joined directly with r.service(), with no separator added
     * between them. r.method() becomes the request's method name, and r itself is the body
     * parameter, so every Req must be Serializable to fit the BaseRequest constructor.
     */
    private static <R extends BaseResponse> LiveData<R> send(Req r, Class<R> resClass) {
        return RequestSender.send(new BaseRequest<>(ApiConstants.HOST + r.service(), r.method(), r, resClass));
    }

    @Override
    public LiveData addTrolley(AddTrolleyReq r) {
        // Adding to the cart only needs the success flag and message, so BaseResponse is the parse
        // target.
        return send(r, BaseResponse.class);
    }

    @Override
    public LiveData getGoodsCount(GoodsCountReq r) {
        return send(r, GoodsCountRes.class);
    }

    @Override
    public LiveData getFilters(FiltersReq r) {
        return send(r, FiltersRes.class);
    }

    @Override
    public LiveData getGoodsList(GoodsListReq r) {
        return send(r, GoodsListRes.class);
    }

    @Override
    public LiveData onAddNoticeWhenHasStock(AddNoticeWhenHasStockReq r) {
        return send(r, BaseResponse.class);
    }
}
