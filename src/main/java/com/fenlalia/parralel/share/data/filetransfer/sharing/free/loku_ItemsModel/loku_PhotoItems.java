package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_ItemsModel;

/**
 * A selected photo of the all-files list; loku_AllAdapter only keeps a list of them.
 */
public class loku_PhotoItems {
}
