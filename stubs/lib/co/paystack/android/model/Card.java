// Stand-in for co.paystack.android.model.Card: the card a charge is made with and its checks (the card
// payment service and its SDK are not reachable here).
package co.paystack.android.model;

import java.util.Calendar;

public class Card {

    private final String number;
    private final int expiryMonth;
    private final int expiryYear;
    private final String cvc;

    public Card(String number, int expiryMonth, int expiryYear, String cvc) {
        this.number = number == null ? null : number.replaceAll("[\\s-]", "");
        this.expiryMonth = expiryMonth;
        this.expiryYear = expiryYear;
        this.cvc = cvc == null ? null : cvc.trim();
    }

    public boolean isValid() {
        return validNumber() && validExpiryDate() && validCVC();
    }

    /** 12 to 19 digits passing the Luhn check. */
    public boolean validNumber() {
        if (number == null || !number.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        boolean doubleIt = false;
        for (int i = number.length() - 1; i >= 0; i--) {
            int digit = number.charAt(i) - '0';
            if (doubleIt) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubleIt = !doubleIt;
        }
        return sum % 10 == 0;
    }

    /** Month 1-12 and not past: the card is good until the end of its expiry month. */
    public boolean validExpiryDate() {
        if (expiryMonth < 1 || expiryMonth > 12) {
            return false;
        }
        int year = expiryYear < 100 ? 2000 + expiryYear : expiryYear;
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        int thisMonth = now.get(Calendar.MONTH) + 1;
        return year > thisYear || (year == thisYear && expiryMonth >= thisMonth);
    }

    /** 3 or 4 digits. */
    public boolean validCVC() {
        return cvc != null && cvc.matches("\\d{3,4}");
    }
}
