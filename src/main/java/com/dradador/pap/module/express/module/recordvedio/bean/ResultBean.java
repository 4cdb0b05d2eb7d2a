package com.dradador.pap.module.express.module.recordvedio.bean;

/**
 * Reply type of getResult (the video identity check). Its caller only logs that a reply came, so
 * this class has no fields.
 */
public class ResultBean {
}
