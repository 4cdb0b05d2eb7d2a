"""Shared parts of the backend replacement: the answer envelope, the store of what it was sent,
its data files (data/*.json) and the phone stand-in that keeps the SMS codes it "sends"."""
import json
import re
import os
import random
import threading
import time

HERE = os.path.dirname(os.path.abspath(__file__))

records = {}          # kind -> list of stored dicts
lock = threading.Lock()


def ok(data=None, message=""):
    return {"status": "success", "message": message, "data": data}


def fail(message):
    return {"status": "fail", "message": message, "data": None}


def full(message="没有更多数据"):
    return {"status": "full", "message": message, "data": None}


def store(kind, item):
    with lock:
        item = {k: ({kk: vv for kk, vv in v.items() if kk != "_bytes"} if isinstance(v, dict) else v)
                for k, v in item.items()}
        item["_time"] = int(time.time() * 1000)
        records.setdefault(kind, []).append(item)
    return item


def stored(kind):
    with lock:
        return list(records.get(kind, []))


def require(params, *names):
    missing = [n for n in names if not str(params.get(n, "") or "").strip()]
    return ("缺少参数 " + ",".join(missing)) if missing else None


def load(name):
    """Data the replacement holds: data/<name>.json."""
    with open(os.path.join(HERE, "data", name + ".json"), encoding="utf-8") as f:
        return json.load(f)


def send_sms(phone, purpose):
    """The phone's stand-in: makes a 6-digit code, prints it and keeps it under records["sms"]."""
    code = "%06d" % random.randint(0, 999999)
    store("sms", {"phone": phone, "purpose": purpose, "code": code})
    print("backend: SMS to %s (%s): %s" % (phone, purpose, code), flush=True)
    return code


def check_sms(phone, code, purpose=None):
    for item in reversed(stored("sms")):
        if item["phone"] == phone and (purpose is None or item["purpose"] == purpose):
            return item["code"] == str(code)
    return False


class Raw:
    """An answer sent as it is: a dict or list as JSON, bytes with their content type."""

    def __init__(self, body, content_type="application/json; charset=utf-8"):
        self.body = body
        self.content_type = content_type

    def encode(self):
        if isinstance(self.body, (bytes, bytearray)):
            return bytes(self.body), self.content_type
        if isinstance(self.body, str):
            return self.body.encode("utf-8"), self.content_type
        return json.dumps(self.body, ensure_ascii=False).encode("utf-8"), self.content_type


def parse_multipart(body, content_type):
    """Form fields of a multipart body as text; file parts as {"filename", "size", "content_type"}
    (the bytes under "_bytes")."""
    boundary = content_type.split("boundary=")[-1].strip().strip('"').encode()
    fields = {}
    for part in body.split(b"--" + boundary):
        if b"\r\n\r\n" not in part:
            continue
        head, _, data = part.partition(b"\r\n\r\n")
        data = data[:-2] if data.endswith(b"\r\n") else data
        head = head.decode("utf-8", "replace")
        name = re.search(r'name="([^"]*)"', head)
        if not name:
            continue
        filename = re.search(r'filename="([^"]*)"', head)
        if filename:
            ctype = re.search(r"Content-Type:\s*(\S+)", head, re.I)
            fields[name.group(1)] = {"filename": filename.group(1), "size": len(data),
                                     "content_type": ctype.group(1) if ctype else "", "_bytes": data}
        else:
            fields[name.group(1)] = data.decode("utf-8", "replace")
    return fields
