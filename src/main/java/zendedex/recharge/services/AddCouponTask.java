package zendedex.recharge.services;

/**
 * Has no members; nothing in these files creates it.
 */
public class AddCouponTask{
}
