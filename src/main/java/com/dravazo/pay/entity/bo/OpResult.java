/*
 * The Object constructor always sets SUCC, and the type constructor leaves data null. A bare null
 * argument selects the OpResultTypeEnum constructor, as the more specific type, so it gives a null
 * resultType and not SUCC.
 */
package com.dravazo.pay.entity.bo;

import com.dravazo.pay.entity.OpResultTypeEnum;

/**
 * Outcome of an operation (OpFunction.invoke): a failure type, or SUCC with the operation's data.
 */
public class OpResult {

    public OpResultTypeEnum resultType;
    public Object data;

    public OpResult(OpResultTypeEnum resultType) {
        this.resultType = resultType;
    }

    public OpResult(Object data) {
        this.resultType = OpResultTypeEnum.SUCC;
        this.data = data;
    }
}
