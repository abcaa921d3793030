package com.dorrorix.dlibrary.f_hospital.Activity.Today;

import com.dorrorix.dlibrary.f_hospital.Activity.ZhuYuan.InHosp_BG;

/**
 * 报告单详情（extra "bg" 为 HospReport），与住院报告单相同
 */
public class BGActivity extends InHosp_BG {
}
