// The ad service's plain stand-in: the offers the wall lists.
var OFFERS = [
 {"ad_id": "101", "ad_name": "天气", "ad_subject": "weather", "package_name": "com.qm.weather", "download_url": "http://127.0.0.1:8000/weather.apk", "web_jump": "0", "points": 50},
 {"ad_id": "102", "ad_name": "读书", "ad_subject": "reader", "package_name": "com.qm.reader", "download_url": "http://127.0.0.1:8000/reader.html", "web_jump": "1", "points": 30}
];
