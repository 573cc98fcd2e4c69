package tai.bizhi.laids.call;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;

import java.util.Locale;

/**
 * Offline facts about a phone number, read as a number dialled in China.
 */
public final class NumberInfo {

    public static final NumberInfo INSTANCE = new NumberInfo();

    private final PhoneNumberUtil util = PhoneNumberUtil.getInstance();

    private NumberInfo() {
    }

    /**
     * The number formatted (national form for Chinese numbers), or the raw text if unparseable.
     */
    public final String getNumberText(String number) {
        PhoneNumber phone = parse(number);
        if (phone == null) return number;
        return util.format(phone, phone.getCountryCode() == 86
                ? PhoneNumberUtil.PhoneNumberFormat.NATIONAL
                : PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
    }

    /**
     * Region and kind, e.g. "广东省深圳市 手机"; "" if nothing is known.
     */
    public final String getNumberDetail(String number) {
        PhoneNumber phone = parse(number);
        if (phone == null) return "";
        String region = PhoneNumberOfflineGeocoder.getInstance()
                .getDescriptionForNumber(phone, Locale.SIMPLIFIED_CHINESE, "CN");
        return (region + " " + kind(util.getNumberType(phone))).trim();
    }

    private String kind(PhoneNumberUtil.PhoneNumberType type) {
        switch (type) {
            case MOBILE:
                return "手机";
            case FIXED_LINE:
                return "固话";
            case FIXED_LINE_OR_MOBILE:
                return "固话/手机";
            case TOLL_FREE:
                return "免费电话";
            default:
                return "";
        }
    }

    private PhoneNumber parse(String number) {
        try {
            return util.parse(number, "CN");
        } catch (NumberParseException e) {
            return null;
        }
    }
}
