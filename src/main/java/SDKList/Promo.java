package SDKList;

/**
 * A promotion code of the billing; the payment only keeps a list of them.
 */
public class Promo {
}
