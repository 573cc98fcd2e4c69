/*
 * Constant strings for the server: a base ending in a slash and relative endpoint paths with no
 * leading slash, so a full request target is base plus path.
 */
package tai.bizhi.laids.entity;

public class ApiConfig {
    public static final String baseUrl ="https://203.0.113.10/m/";

    public static final String register = "api/doRegister";

    public static final String login = "api/dologin";

    public static final String modifyPw = "api/updatePsw";

    public static final String modifyVip = "api/updateVip";

    public static final String delAccount = "api/delAccount";

    public static final String queryVipPriceByKey = "api/queryVipPriceByKey";

    public static final String queryConfigByKey = "api/queryConfigByKey";

}
