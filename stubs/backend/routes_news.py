"""News channels, news list pages with their picture header, top picture news, one article (as
JSON for the app and as the article's web page), the news pictures, and notice details.
Data: data/news.json. Pictures and pages are named there by path; answers give them as full
addresses on the host the request came to."""
import struct
import zlib

from core import Raw, fail, full, load, ok

PAGE_SIZE = 10


def _news(req, item, content=False):
    host = req.headers.get("Host") or "127.0.0.1:8380"
    out = {k: v for k, v in item.items() if content or k != "content"}
    out["imgUrl"] = "http://%s/%s" % (host, item["imgUrl"]) if item["imgUrl"] else ""
    out["orginalUrl"] = "http://%s/%s" % (host, item["orginalUrl"])
    return out


def _newest_first(items):
    return sorted(items, key=lambda n: (n["pubTime"], n["id"]), reverse=True)


def _find(item_id):
    return next((n for n in load("news")["news"] if n["id"] == int(item_id)), None)


def channels(p, req):
    return ok(load("news")["channels"])


def news_list(p, req):
    data = load("news")
    channel, page = int(p["channel"]), int(p["page"])
    if not any(c["id"] == channel for c in data["channels"]):
        return fail("栏目不存在")
    if page < 1:
        return fail("页码错误")
    items = _newest_first([n for n in data["news"] if n["channelId"] == channel])
    if not items:
        return fail("暂无数据")
    start = (page - 1) * PAGE_SIZE
    if start >= len(items):
        return full()
    answer = {"body": {"hasNext": start + PAGE_SIZE < len(items),
                       "list": [_news(req, n) for n in items[start:start + PAGE_SIZE]]}}
    if page == 1:
        answer["header"] = [_news(req, n) for n in items if n["imgUrl"]][:3]
    return ok(answer)


def news_top(p, req):
    pictures = [n for n in _newest_first(load("news")["news"]) if n["imgUrl"]]
    return ok([_news(req, n) for n in pictures[:int(p["count"])]])


def news_detail(p, req):
    item = _find(p["id"])
    return ok(_news(req, item, content=True)) if item else fail("资讯不存在")


def news_page(p, req):
    item = _find(p["id"])
    if not item:
        return fail("资讯不存在")
    return Raw("<html><head><meta charset='utf-8'><title>%s</title></head><body><h2>%s</h2>"
               "<p>%s %s</p>%s</body></html>" % (item["title"], item["title"], item["pubDept"],
                                                item["pubTime"], item["content"]),
               "text/html; charset=utf-8")


def news_image(p, req):
    """A solid picture, its colour worked out from the news id."""
    item = _find(p["id"])
    if not item or not item["imgUrl"]:
        return fail("图片不存在")
    w, h = 320, 180
    rgb = bytes(((item["id"] * 67) % 200 + 30, (item["id"] * 131) % 200 + 30, (item["id"] * 29) % 200 + 30))
    raw = b"".join(b"\x00" + rgb * w for _ in range(h))

    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body) & 0xffffffff)

    png = (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
           + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))
    return Raw(png, "image/png")


def notify_detail(p, req):
    notice = next((n for n in load("news")["notices"] if n["guid"] == p["guid"]), None)
    return ok(notice) if notice else fail("公告不存在")


ROUTES = [
    ("GET", r"econsole/api/channels", channels),
    ("GET", r"econsole/api/news/list/(?P<channel>\d+)/(?P<page>-?\d+)", news_list),
    ("GET", r"econsole/api/news/top/(?P<count>\d+)", news_top),
    ("GET", r"econsole/api/news/(?P<id>\d+)", news_detail),
    ("GET", r"econsole/news/(?P<id>\d+)\.html", news_page),
    ("GET", r"econsole/news/img/(?P<id>\d+)\.png", news_image),
    ("GET", r"ServiceNotify/GetNotifyDetail/(?P<guid>[^/]+)", notify_detail),
]
