package com.dradador.pap.module.express.module.recordvedio.bean;

/**
 * Reply type of commit (completing a certification). Nothing in the app reads it, so this class
 * has no fields.
 */
public class CommitBean {
}
