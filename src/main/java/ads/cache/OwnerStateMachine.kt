package ads.cache
