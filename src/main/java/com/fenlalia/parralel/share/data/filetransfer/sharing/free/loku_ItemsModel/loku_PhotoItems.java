package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_ItemsModel;

/**
 * Only named as the element type of loku_AllAdapter.appLists_selected_items.
 */
public class loku_PhotoItems {
}
