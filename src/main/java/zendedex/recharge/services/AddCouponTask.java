package zendedex.recharge.services;

/**
 * Has no members, and nothing creates it.
 */
public class AddCouponTask{
}
