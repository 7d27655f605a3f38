/*
 * Builds a request for one page of the goods list and sends it to the same goods service as the
 * filter request. It bundles the keyword, paging, an optional province/city address, a sort rule,
 * a price range and the selected filter modules. The nested types are serializable value holders.
 * Sort's factories encode the user's choices as small integers.
 */
package com.elvelin.framework.good_list.entity;

import androidx.core.util.Pair;

import com.elvelin.framework.util2.Req;

import java.io.Serializable;
import java.util.List;

public class GoodsListReq implements Req{
    public GoodsListReq(String Keywords, int PageNum, int Length, Address address, Sort sort, PriceRange PriceRange, List<Module> ModuleData) {
        this.Keywords = Keywords;
        this.PageNum = PageNum;
        this.Length = Length;
        this.address = address;
        this.sort = sort;
        this.PriceRange = PriceRange;
        this.ModuleData = ModuleData;
    }

    public String Keywords;

    public int PageNum;
    public int Length;

    public Address address;
    public Sort sort;
    public PriceRange PriceRange;
    public List<Module> ModuleData;

    public static class Address implements Serializable{
        public Address(String province, String City) {
            this.province = province;
            this.City = City;
        }
        /**
         * Builds the address from a province/city pair picked in the UI; a null pair or a null
         * half leaves that field null, so only the levels actually chosen carry an ID.
         */
        public Address(Pair<Province, City> loc) {
            if (loc != null) {
                if (loc.first != null) province = loc.first.provinceID;
                if (loc.second != null) City = loc.second.cityID;
            }
        }
        public String province;
        public String City;
    }
    public static class Sort implements Serializable{
        public Sort(int Together, int Price, int Availble) {
            this.Together = Together;
            this.Price = Price;
            this.Availble = Availble;
        }

        /**
         * In these flags -1 means off; common(true) yields Together=1, Price=-1, Availble=1, while
         * common(false) sets Availble to -1.
         */
        public static Sort common(boolean hasGoodsOnly) {
            return new Sort(1,-1,hasGoodsOnly?1:-1);
        }
        /**
         * Price sort switches Together off; ascending gives Price=0 and descending gives Price=1,
         * so price(false, true) yields (-1, 1, 1).
         */
        public static Sort price(boolean isAscending, boolean hasGoodsOnly) {
            return new Sort(-1,isAscending?0:1,hasGoodsOnly?1:-1);
        }
        public int Together;
        public int Price;
        public int Availble;
    }
    public static class PriceRange implements Serializable{
        public PriceRange(int start, int end) {
            this.start = start;
            this.end = end;
        }

        public int start;
        public int end;
    }

    public static class Module implements Serializable{
        /**
         * The no-arg constructor leaves Module at 0 and Data null.
         */
        public Module() {}
        public Module(int Module, List<String> Data) {
            this.Module = Module;
            this.Data = Data;
        }
        public int Module;
        public List<String> Data;
    }

    @Override
    public String method() {
        return "GetGoodsList";
    }

    @Override
    public String service() {
        return "/goods.ashx";
    }
}
