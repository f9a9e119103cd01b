/*
 * Holds a growing list of news pages for the UI and a loading flag, both exposed as LiveData.
 * getNews decides from those two values whether to start the first load, append another page, or
 * do nothing while a load is running. It returns the same newsList in every case. loadNews
 * subscribes to the repository's paged query and appends each delivered non-empty page to
 * newsList.
 */
package com.brinonia.edsrbije.viewmodel;

import android.app.Activity;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brinonia.edsrbije.db.NewsRepository;
import com.brinonia.edsrbije.entity.NewsEntity;

import java.util.ArrayList;
import java.util.List;

public class NewsViewModel extends ViewModel {
    private final NewsRepository repository;
    private MutableLiveData<List<NewsEntity>> newsList;
    private  MutableLiveData<Boolean> isLoading;

    public NewsViewModel(NewsRepository repository) {
        this.repository = repository;
        newsList=new MutableLiveData<>(new ArrayList<>());
        isLoading=new MutableLiveData<>(false);
    }

    public LiveData<List<NewsEntity>> getNews(int page, int perPage, Activity activity){
        // getValue is never null here because the constructor seeds both LiveData objects. A call
        // made while isLoading is true skips both branches and only returns newsList.
        if(newsList.getValue().isEmpty()&& !isLoading.getValue()) {
            loadNews(page, perPage, activity);
        }else if(!newsList.getValue().isEmpty()&& !isLoading.getValue()){
            addMoreNews(page,perPage,activity);
        }
            return newsList;


    }

    private List<NewsEntity> loadNews(int page, int perPage, Activity activity) {
        // setValue must be called on the main thread, so getNews must be called there too.
        isLoading.setValue(true);
        List<NewsEntity> news=new ArrayList<>();
         // The observer fills the returned list later, so it is usually still empty when this
         // method returns. postValue sets newsList to the news it holds followed by this page.
         // isLoading is reset even when the page is empty.
         repository.getPagedNews(page, perPage, activity).observeForever(n->{
             if(n!=null && !n.isEmpty()){
                 List<NewsEntity> all=new ArrayList<>(newsList.getValue());
                 all.addAll(n);
                 newsList.postValue(all);
                 news.addAll(n);

             }
             isLoading.setValue(false);
         });
        return news;

    }
    public void addMoreNews(int page, int perPage, Activity activity){
        List<NewsEntity> lst=newsList.getValue();
          List<NewsEntity> addList=loadNews(page,perPage,activity);
          if(lst!=null){
              // Changes the list that newsList already holds in place, then sets it again so
              // observers are notified.
              lst.addAll(addList);
              newsList.setValue(lst);
          }
    }

    public LiveData<Boolean> getIsLoading() {
        return isLoading;
    }
}
