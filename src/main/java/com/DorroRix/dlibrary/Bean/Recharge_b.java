package com.dorrorix.dlibrary.Bean;

import java.io.Serializable;

/** 充值订单明细 */
public class Recharge_b implements Serializable {

}
