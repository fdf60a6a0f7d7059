#!/usr/bin/env python3
"""Stand-in for the three servers that the app calls and that can't be had here: the app market
(AppMarket, Bitmaps, StoreActivity), the shop (PurchaseDialog) and the usage report
(UsageReporter). For local runs and tests only; it serves them all on 127.0.0.1:

  GET  /apps.php               the market list in market.json, "{base}" set to this server's address
  GET  /files/NAME             the icons, banners and APK files in files/
  POST /apporder.php           action=create&channel=alipay|wxpay&device_id=...: a new order
  GET  /apporder.php           ?action=status&oid=...&device_id=...: "unpaid" for ever, as a
                               billing stand-in never takes a payment; "invalid" for an unknown
                               order or another device
  POST /install.php            records the usage report (JSON)
  GET  /install.php            the reports recorded so far

Usage: python3 stubs/server.py [PORT]   (default 8765; the app finds it through the system
properties hotspotkeeper.market, .shop and .usage, see Servers.kt)
"""
import json
import os
import sys
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
orders = {}
reports = []


def params(text):
    return {k: v[0] for k, v in parse_qs(text).items()}


class Handler(BaseHTTPRequestHandler):
    def reply(self, code, body, ctype="application/json; charset=utf-8"):
        if not isinstance(body, bytes):
            body = json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def base(self):
        return "http://" + self.headers.get("Host", "127.0.0.1")

    def do_GET(self):
        url = urlparse(self.path)
        q = params(url.query)
        if url.path == "/apps.php":
            with open(os.path.join(HERE, "market.json"), encoding="utf-8") as f:
                self.reply(200, f.read().replace("{base}", self.base()).encode("utf-8"))
        elif url.path.startswith("/files/"):
            path = os.path.join(HERE, "files", os.path.basename(url.path))
            if not os.path.isfile(path):
                return self.reply(404, {"error": "not found"})
            with open(path, "rb") as f:
                self.reply(200, f.read(), "application/octet-stream")
        elif url.path == "/apporder.php" and q.get("action") == "status":
            order = orders.get(q.get("oid"))
            if order is None or order["device_id"] != q.get("device_id", ""):
                self.reply(200, {"status": "invalid"})
            else:
                self.reply(200, {"status": "unpaid", "oid": q["oid"]})
        elif url.path == "/install.php":
            self.reply(200, reports)
        else:
            self.reply(404, {"error": "not found"})

    def do_POST(self):
        url = urlparse(self.path)
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode("utf-8")
        if url.path == "/apporder.php":
            form = params(body)
            if form.get("action") != "create" or form.get("channel") not in ("alipay", "wxpay"):
                return self.reply(400, {"error": "bad request"})
            oid = uuid.uuid4().hex[:16]
            orders[oid] = {"device_id": form.get("device_id", ""), "channel": form["channel"]}
            self.reply(200, {"oid": oid, "pay_url": "%s/pay.php?oid=%s" % (self.base(), oid)})
        elif url.path == "/install.php":
            try:
                reports.append(json.loads(body))
            except ValueError:
                return self.reply(400, {"error": "not json"})
            self.reply(200, {"ok": 1})
        else:
            self.reply(404, {"error": "not found"})


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
