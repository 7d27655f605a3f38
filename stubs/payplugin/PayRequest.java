/*
 * Stand-in for the pay plugin's request (the unify-pay SDK's PayRequest), which no registry
 * serves: the channel code ("04" = Alipay) and the channel's pay data as JSON.
 */
package payplugin;

public class PayRequest {
    public String payChannel;
    public String payData;
}
