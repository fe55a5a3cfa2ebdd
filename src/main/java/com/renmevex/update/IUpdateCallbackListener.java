package com.renmevex.update;

/** Callback interface for Manual detect version */
public interface IUpdateCallbackListener {
	
    /** Update data information callback. */
    public void onUpdate(RenmeVexUpdateInfo updateInfo);
}
