package util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.fast.qrscanner.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.SMSParsedResult;
import com.google.zxing.client.result.TelParsedResult;
import com.google.zxing.client.result.WifiParsedResult;

import java.util.Locale;

/**
 * The app's reading of a stored code text by its type ("Wi-Fi", "Contacts", "MyCard", "Tel",
 * "E_mail", "SMS"), built on ZXing's parsed results. Also holds the code-type helpers: whether a
 * type is a barcode, its icon and its shown name, and what the create forms write into a field
 * (escape, cardDate).
 */
public class ResultParser {

    public String ssid, securityType, password;

    public String name, phone, jobTitle, organization, birthday, note;

    public String emailTo, subject, content;

    public String smsNumber, smsBody;

    private String firstName, lastName, website, workPhone, workFax, workEmail, homeEmail, workAddress, homeAddress, telNumber;

    /** The barcode types a created code stores, plus "Product", the type of a scanned 1-D code. */
    private static final String[] BARCODE_TYPES = {"EAN8 code", "EAN13", "UPCCODE_A", "UPCCODE_E",
            "ITF14 code", "CODABAR", "CODE39", "CODE93", "CODE128", "Product"};

    public void parse(Context context, String codeType, String text) {
        ParsedResult result = com.google.zxing.client.result.ResultParser.parseResult(
                new Result(text, null, null, BarcodeFormat.QR_CODE));
        if (result instanceof WifiParsedResult) {
            WifiParsedResult wifi = (WifiParsedResult) result;
            ssid = wifi.getSsid();
            securityType = wifi.getNetworkEncryption();
            password = wifi.getPassword();
        } else if (result instanceof AddressBookParsedResult) {
            AddressBookParsedResult card = (AddressBookParsedResult) result;
            name = first(card.getNames());
            splitName(text);
            String[] phones = card.getPhoneNumbers();
            String[] phoneTypes = card.getPhoneTypes();
            for (int i = 0; phones != null && i < phones.length; i++) {
                String type = phoneTypes == null || phoneTypes[i] == null ? "" : phoneTypes[i].toUpperCase();
                if (type.contains("FAX") && workFax == null) {
                    workFax = phones[i];
                } else if (type.contains("WORK") && workPhone == null) {
                    workPhone = phones[i];
                } else if (phone == null) {
                    phone = phones[i];
                } else if (workPhone == null) {
                    workPhone = phones[i];
                } else if (workFax == null) {
                    workFax = phones[i];
                }
            }
            String[] emails = card.getEmails();
            String[] emailTypes = card.getEmailTypes();
            for (int i = 0; emails != null && i < emails.length; i++) {
                String type = emailTypes == null || emailTypes[i] == null ? "" : emailTypes[i].toUpperCase();
                if (type.contains("WORK") && workEmail == null) {
                    workEmail = emails[i];
                } else if (homeEmail == null) {
                    homeEmail = emails[i];
                } else if (workEmail == null) {
                    workEmail = emails[i];
                }
            }
            String[] addresses = card.getAddresses();
            String[] addressTypes = card.getAddressTypes();
            for (int i = 0; addresses != null && i < addresses.length; i++) {
                String type = addressTypes == null || addressTypes[i] == null ? "" : addressTypes[i].toUpperCase();
                if (type.contains("WORK") && workAddress == null) {
                    workAddress = addresses[i];
                } else if (homeAddress == null) {
                    homeAddress = addresses[i];
                } else if (workAddress == null) {
                    workAddress = addresses[i];
                }
            }
            jobTitle = card.getTitle();
            organization = card.getOrg();
            website = first(card.getURLs());
            birthday = card.getBirthday();
            if (birthday == null) {
                // ZXing keeps a MECARD birthday only as 8 digits; a y-m-d one is read as written.
                birthday = field(text, "BDAY:");
            }
            note = card.getNote();
        } else if (result instanceof EmailAddressParsedResult) {
            EmailAddressParsedResult email = (EmailAddressParsedResult) result;
            emailTo = first(email.getTos());
            subject = email.getSubject();
            content = email.getBody();
        } else if (result instanceof SMSParsedResult) {
            SMSParsedResult sms = (SMSParsedResult) result;
            smsNumber = first(sms.getNumbers());
            smsBody = sms.getBody();
        } else if (result instanceof TelParsedResult) {
            telNumber = ((TelParsedResult) result).getNumber();
        }
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    /** The card's first web address. */
    public String getWebsite() {
        return website;
    }

    public String getWorkPhone() {
        return workPhone;
    }

    public String getWorkFax() {
        return workFax;
    }

    public String getWorkEmail() {
        return workEmail;
    }

    public String getHomeEmail() {
        return homeEmail;
    }

    public String getWorkAddress() {
        return workAddress;
    }

    public String getHomeAddress() {
        return homeAddress;
    }

    public String getTelNumber() {
        return telNumber;
    }

    /** The first e-mail of a card: the work one, else the home one. */
    public String getEmail() {
        return !TextUtils.isEmpty(workEmail) ? workEmail : homeEmail;
    }

    /** The first address of a card: the work one, else the home one. */
    public String getAddress() {
        return !TextUtils.isEmpty(workAddress) ? workAddress : homeAddress;
    }

    /**
     * The short text a list row or an editor shows for a code: the network name, the contact
     * name, the recipient or the number for the parsed types, the content itself otherwise.
     */
    public static String formatContent(Context context, String codeType, String content) {
        if (codeType == null || content == null) {
            return content;
        }
        ResultParser parser = new ResultParser();
        String shown = null;
        switch (codeType) {
            case "Wi-Fi":
                parser.parse(context, codeType, content);
                shown = parser.ssid;
                break;
            case "Contacts":
            case "MyCard":
                parser.parse(context, codeType, content);
                shown = parser.name;
                break;
            case "E_mail":
                parser.parse(context, codeType, content);
                shown = parser.emailTo;
                break;
            case "SMS":
                parser.parse(context, codeType, content);
                shown = parser.smsNumber;
                break;
            case "Tel":
                parser.parse(context, codeType, content);
                shown = parser.telNumber;
                break;
            default:
                break;
        }
        return TextUtils.isEmpty(shown) ? content : shown;
    }

    /** True for the barcode (1-D) types; null and every QR type give false. */
    public static boolean isBarcode(String codeType) {
        if (codeType == null) {
            return false;
        }
        for (String type : BARCODE_TYPES) {
            if (type.equals(codeType)) {
                return true;
            }
        }
        return false;
    }

    /** Shows the icon of a code type; unknown types get the text icon. */
    public static void setTypeIcon(String codeType, ImageView icon) {
        icon.setImageResource(typeIcon(codeType));
    }

    private static int typeIcon(String codeType) {
        if (codeType == null) {
            return R.drawable.ic_create_text;
        }
        switch (codeType) {
            case "Facebook": return R.drawable.ic_create_facebook;
            case "Youtube": return R.drawable.ic_create_youtube;
            case "Paypal": return R.drawable.ic_create_paypal;
            case "Instagram": return R.drawable.ic_create_instagram;
            case "Twitter": return R.drawable.ic_create_twitter;
            case "WhatsApp": return R.drawable.ic_create_whatsapp;
            case "E_mail": return R.drawable.ic_create_e_mail;
            case "MyCard": return R.drawable.ic_create_my_card;
            case "Contacts": return R.drawable.ic_create_contacts;
            case "Product": return R.drawable.ic_type_product;
            case "Tel": return R.drawable.ic_create_tel;
            case "SMS": return R.drawable.ic_create_sms;
            case "Wi-Fi": return R.drawable.ic_create_wifi;
            case "URL": return R.drawable.ic_create_url;
            case "Website": return R.drawable.ic_create_website;
            case "Clipboard": return R.drawable.ic_create_clipboard;
            case "EAN8 code": return R.drawable.barcode_ic_ean8;
            case "EAN13": return R.drawable.barcode_ic_ean13;
            case "UPCCODE_A": return R.drawable.barcode_ic_upca;
            case "UPCCODE_E": return R.drawable.barcode_ic_upce;
            case "ITF14 code": return R.drawable.barcode_ic_itf14;
            case "CODABAR": return R.drawable.barcode_ic_codabar;
            case "CODE39": return R.drawable.barcode_ic_code39;
            case "CODE93": return R.drawable.barcode_ic_code93;
            case "CODE128": return R.drawable.barcode_ic_code128;
            default: return R.drawable.ic_create_text;
        }
    }

    /** Shows the name of a code type in view. */
    public static void setTypeName(TextView view, String codeType) {
        view.setText(typeName(view.getContext(), codeType));
    }

    /** The shown name of a code type; types without one keep their stored name. */
    public static String typeName(Context context, String codeType) {
        int nameRes = 0;
        switch (codeType == null ? "" : codeType) {
            case "MyCard": nameRes = R.string.my_card; break;
            case "Website": nameRes = R.string.website; break;
            case "Contacts": nameRes = R.string.contacts; break;
            case "SMS": nameRes = R.string.sms; break;
            case "Tel": nameRes = R.string.tel; break;
            case "URL": nameRes = R.string.url; break;
            case "Text": nameRes = R.string.text; break;
            case "Wi-Fi": nameRes = R.string.wifi; break;
            case "Clipboard": nameRes = R.string.clipboard; break;
            case "Product": nameRes = R.string.product; break;
            case "E_mail": nameRes = R.string.e_mail; break;
            default: break;
        }
        return nameRes != 0 ? context.getString(nameRes) : codeType;
    }

    /**
     * First and last nameRes from the card's own nameRes field, MECARD "N:Last,First" or vCard
     * "N:Last;First;..."; a nameRes without a separator is the first nameRes. With no such field the
     * whole parsed nameRes is the first nameRes.
     */
    private void splitName(String text) {
        boolean meCard = text.startsWith("MECARD:");
        int start = text.indexOf(meCard ? "N:" : "\nN:");
        if (start < 0) {
            firstName = name;
            return;
        }
        start = text.indexOf(':', start) + 1;
        int end = text.indexOf(meCard ? ';' : '\n', start);
        // MECARD puts a backslash before a reserved character, so an escaped ';' does not end the name.
        for (int i = start; meCard && end > 0 && i < end; i++) {
            if (text.charAt(i) == '\\' && ++i == end) {
                end = text.indexOf(';', end + 1);
            }
        }
        String value = (end < 0 ? text.substring(start) : text.substring(start, end)).trim();
        if (meCard) {
            value = value.replaceAll("\\\\(.)", "$1");
        }
        String[] parts = value.split(meCard ? "," : ";", -1);
        if (parts.length > 1) {
            lastName = parts[0].trim().isEmpty() ? null : parts[0].trim();
            value = parts[1].trim();
        }
        firstName = value.isEmpty() ? null : value;
    }

    /**
     * The value with a backslash before each character that MECARD, MATMSG and WIFI: fields
     * reserve (\ ; , " :), as ZXing's readers and splitName remove it again.
     */
    public static String escape(String value) {
        return value.replaceAll("([\\\\;,\":])", "\\\\$1");
    }

    /** A form's year-month-day birthday ("1990-1-5") as the card's eight digits ("19900105"). */
    public static String cardDate(String yearMonthDay) {
        String[] ymd = yearMonthDay.split("-");
        return String.format(Locale.US, "%04d%02d%02d", Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
    }

    private static String first(String[] values) {
        return values == null || values.length == 0 ? null : values[0];
    }

    private static String field(String text, String prefix) {
        int start = text.indexOf(prefix);
        if (start < 0) {
            return null;
        }
        start += prefix.length();
        int end = text.indexOf(';', start);
        String value = end < 0 ? text.substring(start) : text.substring(start, end);
        return value.isEmpty() ? null : value;
    }
}
