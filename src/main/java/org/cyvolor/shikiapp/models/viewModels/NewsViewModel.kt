/*
 * Exposes the paged news list, cached in the view model scope so that collectors share it while
 * the view model lives.
 */
package org.cyvolor.shikiapp.models.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.cachedIn
import org.cyvolor.shikiapp.network.Repository

class NewsViewModel : ViewModel() {
    val newsList = Repository.news().cachedIn(viewModelScope)
}
