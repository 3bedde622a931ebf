package billing;

/** Test code only: makes the billing stand-in report purchases paid. */
public class PaidStore {
    public static void set(boolean paid) {
        AppStore.paid = paid;
    }
}
