/*
 * Holder that wraps one DefaultListItem, kept as documentView so the adapter can fill it in when
 * binding.
 */
package com.bridezo.pcapandroid.core.ui.document

import androidx.recyclerview.widget.RecyclerView
import com.bridezo.pcapandroid.core.ui.widget.DefaultListItem

class PWDocumentViewHolder(val documentView: DefaultListItem) : RecyclerView.ViewHolder(documentView)
