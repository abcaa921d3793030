package com.dorrorix.dlibrary.Bean;

/**
 * 消息仓库
 */
public class BizMessage {
}
