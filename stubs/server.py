#!/usr/bin/env python3
"""Stand-in for the app's backend server, which can't be had.

It answers the JSON-over-HTTP calls of the client from state kept in memory, seeded from seed.json beside
this file, and serves the pictures and uploaded files.
  python3 stubs/server.py [PORT]      (PORT 0, the default, picks a free port; the first line is "PORT <n>")
  UrlConstant.SERVER_URL = http://127.0.0.1:<n>/culture/     UrlConstant.IMG_URL = http://127.0.0.1:<n>/
Each SMS code it sends is a line "SMS <phone> <code>" on standard output.
"""
import itertools
import json
import math
import mimetypes
import os
import random
import re
import struct
import sys
import threading
import zlib
from datetime import date, datetime, timedelta
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, unquote

API = "/culture/"
PUBLIC = ("3", "4")  # statuses shown as public shows
STATUS = {"0": "待修改", "1": "待接收", "2": "已接收", "3": "待确认", "4": "已完成", "6": "已退回"}
# Order categories: (typdid, name, statuses); typdid 9 is the client's "all" category.
CATEGORIES = [(1, "待接收", ("1",)), (2, "已接收", ("2",)), (3, "待确认", ("3",)), (4, "已完成", ("4",)),
	(6, "已退回", ("0", "6"))]
CATCH_ALL = dict(id="", ord=0, providerType="", typename="全部", upid="", imgurl="")
APPLY_KEYS = ("linkMan", "venueStreet", "pcount", "applyno", "telphone", "venueLatitude", "applyUnitId", "itemOid",
	"venueCity", "venueSpecific", "hasupdate", "adminAreaId", "showTime", "showUnit", "content", "applyUnit",
	"venueCounty", "venueProvince", "venueLongitude", "applydate")

users, codes, verified = {}, {}, set()  # uid -> user; phone -> pending SMS code; phones whose code was checked
areas, types, base, orgs, vols, items, apps = {}, [], {}, {}, {}, {}, {}
# praises: (applyid, actor) -> userid; follows: (uid, orgid) -> shows seen; evals: (itemid, actor) -> stars
praises, follows, evals, loves = {}, {}, {}, []
files = {}  # relative path -> bytes (seed pictures and uploads)
ids = itertools.count(10000)
LOCK = threading.Lock()


class Refuse(Exception):
	def __init__(self, msg, code=1):
		super().__init__(msg)
		self.msg, self.code = msg, code


def ok(**kw):
	return dict(code=0, **kw)


def get(table, key, what):
	if key not in table:
		raise Refuse(what + "不存在")
	return table[key]


def user(uid):
	return get(users, uid, "用户")


def by_name(phone):
	return next((u for u in users.values() if u["username"] == phone), None)


def page(rows, p):
	n, size = int(p.get("page") or 1), int(p.get("per_page") or 20)
	return rows[(n - 1) * size:n * size]


def when(text, what):
	try:
		return datetime.strptime(text, "%Y-%m-%d %H:%M")
	except ValueError:
		raise Refuse(what + "格式错误")


def decimal(text):
	try:
		float(text)
		return text
	except ValueError:
		return ""


def type_name(tid):
	return next((t["typename"] for t in types if t["id"] == tid), "")


def type_matches(want, tid):
	"""A group id matches its own items and those of its children."""
	return want in ("", tid) or any(t["id"] == tid and t["upid"] == want for t in types)


def area_name(aid):
	return areas.get(aid, {}).get("name", "")


def rating(itemids):
	stars = [n for (i, _), n in evals.items() if i in itemids]
	return "%.1f" % (sum(stars) / len(stars)) if stars else ""


def vol_items(v):
	return [i for i in items.values() if i["volid"] == v["id"]]


def vol_of(a):
	return items.get(a["itemOid"], {}).get("volid")


def praisenums(aid):
	return sum(1 for a, _ in praises if a == aid)


def applicant(u, a):
	return u["usertype"] == "3" and (a["userid"] == u["uid"] or a["applyUnitId"] == u["orgid"])


def provider(u, a):
	return u["usertype"] == "2" and vol_of(a) == u["orgid"]


def mine(u):
	"""The applications a user handles: a unit its own, a provider those of its items."""
	return [a for a in apps.values() if applicant(u, a) or provider(u, a)]


def actor(p):
	if p.get("userid"):
		return user(p["userid"])["uid"]
	if not p.get("clientid"):
		raise Refuse("无法识别用户")
	return p["clientid"]


def in_service(i):
	today = date.today().isoformat()
	if i["serverType"] == "2" and i["SevStartDate"] and not i["SevStartDate"] <= today <= i["SevEndDate"]:
		raise Refuse("该产品不在服务期内")


# --- users ---

def login(p):
	u = by_name(p.get("username", "").strip())
	if not u:
		raise Refuse("用户不存在")
	if u["pwd"] != p.get("pwd", "").strip():
		raise Refuse("密码错误")
	return ok(**{k: u[k] for k in ("uid", "roleid", "photo", "nickname", "usertype")})


def userinfo(p, uid):
	u = user(uid)
	return ok(**{k: u[k] for k in ("nickname", "realname", "usertype", "addr", "orgid", "adminareaid")})


def send_code(phone):
	"""Stands in for the SMS gateway: the code goes to the phone (here a line on standard output), never in the reply."""
	codes[phone] = "%06d" % random.randrange(1000000)
	print("SMS %s %s" % (phone, codes[phone]), flush=True)
	return ok(msg="验证码已发送")


def new_pwd(pwd):
	if len(pwd.strip()) < 6:
		raise Refuse("密码至少6位")
	return pwd.strip()


def regist(p):
	"""With the username alone it sends a code; with pwd and nickname it creates the account."""
	phone = p.get("username", "").strip()
	if not phone:
		raise Refuse("请输入手机号")
	if by_name(phone):
		raise Refuse("该手机号已注册")
	if "pwd" not in p:
		return send_code(phone)
	if phone not in verified:
		raise Refuse("请先验证手机号")
	pwd = new_pwd(p["pwd"])
	verified.discard(phone)
	uid = str(next(ids))
	users[uid] = dict(uid=uid, username=phone, pwd=pwd, nickname=p.get("nickname", ""), realname="", addr="",
		photo="", usertype="1", roleid="1", orgid="", adminareaid="")
	return ok(msg="注册成功")


def forgetpwd(p):
	if not by_name(p.get("phone", "").strip()):
		raise Refuse("该手机号未注册")
	return send_code(p["phone"].strip())


def valshortmsg(p):
	phone = p.get("valphone", "").strip()
	if phone not in codes or codes[phone] != p.get("valcode", "").strip():
		raise Refuse("验证码错误")
	del codes[phone]
	verified.add(phone)
	return ok(msg="验证成功")


def setforgetpwd(p):
	phone = p.get("phone", "").strip()
	if phone not in verified or not by_name(phone):
		raise Refuse("请先验证手机号")
	by_name(phone)["pwd"] = new_pwd(p.get("newpwd", ""))
	verified.discard(phone)
	return ok()


def setpwd(p):
	u = user(p.get("id", ""))
	if u["pwd"] != p.get("oldpwd", "").strip():
		raise Refuse("原密码错误")
	u["pwd"] = new_pwd(p.get("newpwd", ""))
	return ok(msg="修改密码成功")


def setphoto(p):
	u = user(p.get("userid", ""))
	get(files, p.get("photo", ""), "图片")
	u["photo"] = p["photo"]
	return ok(msg="修改头像成功")


def eduser(p):
	info = json.loads(p.get("userinfo", ""))
	u = user(info.get("id", ""))
	for key, sent in (("realname", "realName"), ("nickname", "nickName"), ("addr", "addr")):
		if sent in info:
			u[key] = str(info[sent])
	return ok()


def followscount(p, uid):
	user(uid)
	return ok(count=sum(1 for x, _ in follows if x == uid))


def praisecount(p, uid):
	user(uid)
	return ok(count=sum(1 for x in praises.values() if x == uid))


# --- files ---

def store(name, data):
	ext = os.path.splitext(name)[1].lower()
	fid = "upload/%d%s" % (next(ids), ext if re.fullmatch(r"\.[a-z0-9]{1,5}", ext) else "")
	files[fid] = data
	return fid


def file2m(p):
	f = p.get("file")
	if not isinstance(f, tuple) or not f[1]:
		return {"ok": False, "msg": "没有收到文件"}
	return {"ok": True, "fileId": store(*f), "fileName": f[0]}


def appupload(p):
	f = p.get("Filedata")
	if not isinstance(f, tuple) or not f[1]:
		return {"ok": 1, "msg": "没有收到文件"}
	name = p.get("FiledataFileName") or f[0]
	return {"ok": 0, "fileId": store(name, f[1]), "fileName": name}


# --- areas, base codes, types ---

def area(p, parent):
	if parent != "0" and parent not in areas:
		raise Refuse("区域不存在")
	return ok(citys=[{k: a[k] for k in ("id", "order", "name")} for a in areas.values() if a["parent"] == parent])


def base_codes(p, codetype):
	return ok(baselist=base.get(codetype, []))


def res_all(p):
	"""The real types, then the server's catch-all, which every client reader drops."""
	return ok(res=types + [CATCH_ALL])


# --- volunteers (providers) and their items ---

def volsearch(p):
	keyword, county, restype = p.get("keyword", "").strip(), p.get("adminareaId", ""), p.get("restype", "")

	def hit(i):
		return type_matches(restype, i["restype"]) and keyword in i["itemname"]
	rows = []
	for v in vols.values():
		its = sorted(vol_items(v), key=lambda i: not hit(i))
		if county and v["county"] != county or not any(type_matches(restype, i["restype"]) for i in its):
			continue
		if keyword not in v["name"] + "\n" + v["unit"] and not any(keyword in i["itemname"] for i in its):
			continue
		done = [a for a in apps.values() if vol_of(a) == v["id"]]
		rows.append(dict(id=v["id"], headimg=v["headImg"], name=v["name"], adminareaid=v["county"],
			adminareaidname=area_name(v["county"]), praisenums=sum(praisenums(a["id"]) for a in done),
			sendnums=sum(a["status"] == "4" and a.get("isdelivery") == "2" for a in done),
			startnumber=rating({i["id"] for i in its}), srestypename=v["typename"], unit=v["unit"], vtype=v["vtype"],
			item=[{"id": i["id"], "itemname": i["itemname"]} for i in its]))
	key = {"2": "startnumber", "3": "praisenums"}.get(p.get("order"), "sendnums")
	rows.sort(key=lambda r: float(r[key] or 0), reverse=True)
	return ok(totalcount=len(rows), vol=page(rows, p))


def volunteer(p, vid):
	v = get(vols, vid, "志愿者")
	out = {k: v[k] for k in ("id", "name", "content", "headImg", "telphone", "typename", "mangername", "JobTitle",
		"education", "position", "member")}
	out.update(adminareaid=v["county"], adminareaidname=area_name(v["county"]),
		picture=[{"url": u} for u in v["pictures"]],
		itemlist=[dict({k: i[k] for k in ("id", "itemcontent", "itemmin", "itemname", "serverType", "restype",
			"SevStartDate", "SevEndDate")}, restypename=type_name(i["restype"]), startnumber=rating({i["id"]}),
			listchild=i["programme"]) for i in vol_items(v)])
	return ok(vol=out)


def vol_iteminfo(p, iid):
	i = get(items, iid, "产品")
	v = vols[i["volid"]]
	return ok(items=dict({k: i[k] for k in ("id", "itemname", "itemcontent", "serverType", "itemImg", "duration",
		"linkmain", "telphone")}, AdminAreaIdName=area_name(v["county"]), resType=i["restype"],
		resTypeName=type_name(i["restype"]), startnumber=rating({iid}), headImg=v["headImg"], volname=v["name"],
		volid=v["id"], voltype="0" if v["vtype"] == "1" else "1", itemlist=i["programme"],
		albums=[{"photo": u} for u in i["albums"]], sevStartDate=i["SevStartDate"], sevEndDate=i["SevEndDate"]))


# --- shows and applications ---

def show_row(a):
	i = items.get(a["itemOid"], {})
	return dict(id=a["id"], itemname=i.get("itemname", ""), itemoid=a["itemOid"], itemimg=i.get("itemImg", ""),
		praisenums=praisenums(a["id"]), showtime=a["showTime"], venuecity=a["venueCity"],
		venuecounty=a["venueCounty"], venueprovince=a["venueProvince"], venuespecific=a["venueSpecific"],
		venuestreet=a["venueStreet"], venuelatitude=a["venueLatitude"], venuelongitude=a["venueLongitude"],
		applyunit=a["applyUnit"], applyunitid=a["applyUnitId"])


def distance(lon1, lat1, lon2, lat2):
	"""Metres along the earth's surface."""
	h = math.sin(math.radians(lat2 - lat1) / 2) ** 2 + math.cos(math.radians(lat1)) * math.cos(
		math.radians(lat2)) * math.sin(math.radians(lon2 - lon1) / 2) ** 2
	return 2 * 6371000 * math.asin(math.sqrt(h))


def search(p):
	keyword, start, end = p.get("keyword", "").strip(), p.get("starttime", "").strip(), p.get("endtime", "").strip()
	rows = []
	for a in apps.values():
		i = items.get(a["itemOid"])
		if a["status"] not in PUBLIC or not i or not type_matches(p.get("restype", ""), i["restype"]):
			continue
		if p.get("orgid") and a["applyUnitId"] != p["orgid"] or p.get("areaid") and a["adminAreaId"] != p["areaid"]:
			continue
		text = (i["itemname"], a["venueSpecific"], a["showUnit"], a["applyUnit"], vols[i["volid"]]["name"])
		if keyword not in "\n".join(text):
			continue
		if start and a["showTime"] < start or end and a["showTime"] > end:
			continue
		if p.get("location") and p.get("radius"):
			lon, lat = map(float, p["location"].split(","))
			if not float(a["venueLongitude"] or 0) or distance(lon, lat, float(a["venueLongitude"]),
					float(a["venueLatitude"] or 0)) > float(p["radius"]):
				continue
		rows.append(show_row(a))
	rows.sort(key=lambda r: r["showtime"])
	return ok(shows=page(rows, p))


def show(p, aid):
	a = apps.get(aid)
	if not a or a["status"] not in PUBLIC:
		raise Refuse("活动不存在")
	i = get(items, a["itemOid"], "产品")
	v = vols[i["volid"]]
	return ok(**show_row(a), itemcontent=i["itemcontent"], itemmin=i["itemmin"], restypeid=i["restype"],
		restypeidname=type_name(i["restype"]), adminareaid=a["adminAreaId"],
		adminareaidname=area_name(a["adminAreaId"]), telphone=a["telphone"],
		itemlist=[{"content": c["content"], "name": c["itemName"], "people": c["people"]} for c in i["programme"]],
		vol={k: v[k] for k in ("id", "name", "content", "vtype", "headImg")})


def apply_load(p):
	a = get(apps, p.get("id", ""), "申请单")
	u = user(p.get("userid", ""))
	if not (applicant(u, a) or provider(u, a)):
		raise Refuse("无权查看该申请单")
	i = items.get(a["itemOid"], {})
	out = {k: a[k] for k in APPLY_KEYS}
	out.update(id=a["id"], Telphone=out.pop("telphone"), itemname=i.get("itemname", ""),
		resTypeId=i.get("restype", ""), serverType=i.get("serverType", ""))
	return ok(apply=out)


def apply_iteminfo(p, iid):
	i = get(items, iid, "产品")
	return ok(item=[dict(ItemType=i["restype"], serverType=i["serverType"], typename=type_name(i["restype"]),
		vollinkman=i["linkmain"], volname=vols[i["volid"]]["name"], voltel=i["telphone"])])


def apply_init(p, uid):
	u = user(uid)
	if u["usertype"] != "3":
		raise Refuse("只有申请单位可以预约")
	o = orgs[u["orgid"]]
	no = "SQ%s%05d" % (date.today().strftime("%Y%m%d"), next(ids))  # unique: ids only grow
	return ok(apply=[dict(id="", adminareaid=o["street"], upadminareaid=o["county"], applydate=date.today().isoformat(),
		applyno=no, applyunit=o["name"], applyunitid=o["id"], hasupdate="1")])


def apply_save(p):
	"""A new application (id "") or a returned one resubmitted; -2 asks to confirm a government purchase."""
	u = user(p.get("userid", ""))
	try:
		sent = json.loads(p.get("apply", ""))
		f = {k: str(sent.get(k, "")) for k in APPLY_KEYS + ("id",)}
	except (ValueError, AttributeError):
		raise Refuse("申请单格式错误")
	if u["usertype"] != "3":
		raise Refuse("您没有权限预约")
	if f["applyUnitId"] != u["orgid"]:
		raise Refuse("申请单位无效")
	i = get(items, f["itemOid"], "产品")
	if areas.get(f["adminAreaId"], {}).get("parent") != "0":
		raise Refuse("请选择区县")
	when(f["showTime"], "配送时间")
	in_service(i)
	f["venueLatitude"], f["venueLongitude"] = decimal(f["venueLatitude"]), decimal(f["venueLongitude"])
	if f["id"]:
		a = get(apps, f["id"], "申请单")
		if not applicant(u, a):
			raise Refuse("无权修改该申请单")
		if a["status"] not in ("0", "6"):
			raise Refuse("该申请单当前状态不能提交")
	elif not f["applyno"] or any(a["applyno"] == f["applyno"] for a in apps.values()):
		raise Refuse("申请编号无效或已使用")
	if i["serverType"] == "2" and p.get("isinit") != "1":
		return {"code": -2, "msg": "该产品是政府购买产品,需自行付费"}
	if f["id"]:
		a.update({k: f[k] for k in APPLY_KEYS if k != "applyno"}, status="1")
	else:
		aid = str(next(ids))
		apps[aid] = dict(f, id=aid, userid=u["uid"], status="1")
	return ok(msg="提交成功")


def valapplyitem(p):
	"""0 = bookable, -2 = bookable as a government purchase (not as a replacement)."""
	u = users.get(p.get("userid", ""))
	if not u:
		raise Refuse("请先登录")
	i = get(items, p.get("itemid", ""), "产品")
	applyid = p.get("applyid", "")
	a = apps.get(applyid) or next((x for x in apps.values() if x["applyno"] == applyid), None)
	if a and u["usertype"] == "2":
		if not provider(u, a):
			raise Refuse("无权修改该申请单")
		if i["volid"] != u["orgid"]:
			raise Refuse("只能更换为本单位的产品")
	elif u["usertype"] != "3":
		raise Refuse("您没有权限预约")
	elif a and not applicant(u, a):
		raise Refuse("无权修改该申请单")
	in_service(i)
	if i["serverType"] == "2":
		return {"code": -2, "msg": "该产品是政府购买产品,请在产品详情中预约"}
	return ok(msg="可以预约")


def changeitemlist(p):
	u = user(p.get("userid", ""))
	rows = [dict(itemoid=i["id"], volname=vols[i["volid"]]["name"], itemname=i["itemname"]) for i in items.values()
		if p.get("itemname", "").strip() in i["itemname"] and p.get("volname", "").strip() in vols[i["volid"]]["name"]
		and (u["usertype"] != "2" or i["volid"] == u["orgid"])]
	return ok(items=page(rows, p))


def handled(p, who, states):
	a = get(apps, p.get("applyid", ""), "申请单")
	u = user(p.get("userid", ""))
	if not who(u, a):
		raise Refuse("无权处理该申请单")
	if a["status"] not in states:
		raise Refuse("该申请单当前状态不能进行此操作")
	return u, a


def changeview(p):
	handled(p, provider, ("1",))[1]["status"] = "2"
	return ok()


def complete(p):
	"""The provider accepts; with hasupdate "1" it may also change the item (its own) and the show time."""
	u, a = handled(p, provider, ("1", "2"))
	iid, showtime = p.get("itemoid", "") or a["itemOid"], p.get("showtime", "").strip()
	if (iid != a["itemOid"] or showtime and showtime != a["showTime"]) and a["hasupdate"] != "1":
		raise Refuse("申请单位不服从调配,不能更改产品或时间")
	if get(items, iid, "产品")["volid"] != u["orgid"]:
		raise Refuse("只能更换为本单位的产品")
	if showtime:
		when(showtime, "配送时间")
		a["showTime"] = showtime
	a.update(itemOid=iid, status="3")
	return ok(msg="成功")


def back(p):
	handled(p, provider, ("1", "2"))[1]["status"] = "6"
	return ok(msg="成功")


def shure(p):
	"""The applying unit confirms the service (isdelivery 2) or reports it not delivered (1)."""
	a = handled(p, applicant, ("3",))[1]
	stars = int(p.get("starsnumber") or 0)
	if p.get("isdelivery") not in ("1", "2") or not 0 <= stars <= 5:
		raise Refuse("参数错误")
	a.update(status="4", isdelivery=p["isdelivery"], starsnumber=stars, escremark=p.get("escremark", ""),
		imgs=p.get("imgs", ""), videos=p.get("videos", ""))
	return ok(msg="成功")


def applycount(p, uid):
	"""Counts per category; "all" carries 0 so that the sum the client shows is the total."""
	held = mine(user(uid))
	result = [dict(count=sum(a["status"] in states for a in held), ord=n, typdid=t, typename=name)
		for n, (t, name, states) in enumerate(CATEGORIES)]
	return ok(result=result + [dict(count=0, ord=len(CATEGORIES), typdid=9, typename="全部")])


def wait(p):
	held = mine(user(p.get("id", "")))
	states = tuple(STATUS) if p.get("status") == "9" else {str(t): s for t, _, s in CATEGORIES}.get(p.get("status"))
	if states is None:
		raise Refuse("分类不存在")
	rows = [dict(applydate=a["applydate"], applyunit=a["applyUnit"], id=a["id"], showtime=a["showTime"],
		itemname=items.get(a["itemOid"], {}).get("itemname", ""), showunit=a["showUnit"], status=a["status"],
		restypeidname=type_name(items.get(a["itemOid"], {}).get("restype")), statusname=STATUS[a["status"]])
		for a in reversed(held) if a["status"] in states]
	return ok(applylist=page(rows, p))


# --- praise, follows, evaluation, "want to see" ---

def praise_add(p):
	key = (get(apps, p.get("applyid", ""), "活动")["id"], actor(p))
	if p.get("type") == "0":
		praises[key] = p.get("userid", "")
		return ok(msg="点赞成功")
	if p.get("type") == "-1":
		praises.pop(key, None)
		return ok(msg="已取消点赞")
	raise Refuse("参数错误")


def ispraise(p):
	return ok() if (p.get("applyid", ""), actor(p)) in praises else {"code": 1, "msg": "未点赞"}


def praise_list(p, uid):
	user(uid)
	return ok(praiselist=[dict(show_row(apps[a]), praisenums=str(praisenums(a)))
		for (a, _), x in praises.items() if x == uid and a in apps])


def org_shows(oid):
	return sum(1 for a in apps.values() if a["applyUnitId"] == oid and a["status"] in PUBLIC)


def follows_add(p):
	key = (user(p.get("id", ""))["uid"], get(orgs, p.get("orgid", ""), "机构")["id"])
	if p.get("type") == "0":
		follows[key] = org_shows(key[1])
		return ok(msg="关注成功")
	if p.get("type") == "-1":
		follows.pop(key, None)
		return ok(msg="已取消关注")
	raise Refuse("参数错误")


def isfollows(p):
	return ok() if (p.get("id", ""), p.get("orgid", "")) in follows else {"code": 1, "msg": "未关注"}


def follows_list(p, uid):
	"""Each followed unit with its shows; isread "0" while shows were added since the list was last read."""
	user(uid)
	rows = []
	for (x, oid), seen in list(follows.items()):
		if x == uid:
			n = org_shows(oid)
			rows.append(dict(id=oid, orgname=orgs[oid]["name"], count=str(n), isread="1" if n <= seen else "0"))
			follows[x, oid] = n
	return ok(follows=rows)


def isevaluation(p):
	return ok() if (p.get("itemid", ""), actor(p)) in evals else {"code": 1, "msg": "未评价"}


def evaluation(p):
	key = (get(items, p.get("itemid", ""), "产品")["id"], actor(p))
	stars = int(p.get("starnumber", ""))
	if key in evals:
		raise Refuse("您已评价过该产品")
	if not 0 <= stars <= 5:
		raise Refuse("评分无效")
	evals[key] = stars
	return ok(msg="评价成功")


def love(p):
	req = json.loads(p.get("req", ""))
	get(items, req.get("itemId", ""), "产品")
	if req.get("adminAreaId") not in areas:
		raise Refuse("请选择区域")
	if req.get("userId"):
		user(req["userId"])
	loves.append(req)
	return ok(msg="成功")


# Literal routes come before the {id} captures they would otherwise match.
ROUTES = [(m, re.compile(rx), fn) for m, rx, fn in [
	("POST", r"v1/users/login", login),
	("POST", r"v1/users/userinfo/([^/]*)", userinfo),
	("POST", r"v1/users/regist", regist),
	("POST", r"v1/users/forgetpwd/", forgetpwd),
	("POST", r"v1/users/valshortmsg", valshortmsg),
	("POST", r"v1/users/setforgetpwd", setforgetpwd),
	("POST", r"v1/users/setpwd", setpwd),
	("POST", r"v1/users/setphoto", setphoto),
	("POST", r"v1/users/eduser", eduser),
	("POST", r"v1/users/followscount/([^/]*)", followscount),
	("POST", r"v1/users/praisecount/([^/]*)", praisecount),
	("POST", r"v1/users/praise/add", praise_add),
	("POST", r"v1/users/praise/ispraise", ispraise),
	("POST", r"v1/users/praise/([^/]*)", praise_list),
	("POST", r"v1/users/follows/add", follows_add),
	("POST", r"v1/users/follows/isfollows", isfollows),
	("POST", r"v1/users/follows/([^/]*)", follows_list),
	("POST", r"v1/users/evaluation/isevaluation", isevaluation),
	("POST", r"v1/users/evaluation/", evaluation),
	("POST", r"v1/users/love", love),
	("POST", r"test/file2m", file2m),
	("POST", r"upload/appupload", appupload),
	("GET", r"v1/org/area/([^/]*)", area),
	("GET", r"v1/base/([^/]*)", base_codes),
	("GET", r"v1/res/all", res_all),
	("GET", r"v1/volunteer/volsearch", volsearch),
	("GET", r"v1/volunteer/iteminfo/([^/]*)", vol_iteminfo),
	("GET", r"v1/volunteer/([^/]*)", volunteer),
	("GET", r"v1/apply/search", search),
	("GET", r"v1/apply/show/([^/]*)", show),
	("POST", r"v1/apply/", apply_load),
	("GET", r"v1/apply/iteminfo/([^/]*)", apply_iteminfo),
	("GET", r"v1/apply/init/([^/]*)", apply_init),
	("POST", r"v1/apply/save", apply_save),
	("GET", r"v1/apply/valapplyitem", valapplyitem),
	("POST", r"v1/apply/changeitemlist", changeitemlist),
	("POST", r"v1/apply/changeview", changeview),
	("POST", r"v1/apply/complete", complete),
	("POST", r"v1/apply/back", back),
	("POST", r"v1/apply/shure", shure),
	("POST", r"v1/apply/applycount/([^/]*)", applycount),
	("POST", r"v1/apply/wait", wait),
]]


def multipart(body, ctype):
	"""Text parts as str, file parts as (filename, bytes)."""
	boundary = re.search(r'boundary="?([^";]+)', ctype).group(1).encode()
	parts = {}
	for chunk in body.split(b"--" + boundary)[1:]:
		if chunk.startswith(b"--"):
			break
		head, _, data = chunk.partition(b"\r\n\r\n")
		head, data = head.decode("utf-8", "replace"), data[:-2] if data.endswith(b"\r\n") else data
		name, filename = re.search(r'[; ]name="([^"]*)"', head), re.search(r'filename="([^"]*)"', head)
		if name:
			parts[name.group(1)] = (filename.group(1), data) if filename else data.decode("utf-8", "replace")
	return parts


class Handler(BaseHTTPRequestHandler):
	protocol_version = "HTTP/1.1"

	def log_message(self, *args):
		pass

	def do_GET(self):
		self.serve("GET")

	def do_POST(self):
		self.serve("POST")

	def body(self):
		if self.headers.get("Transfer-Encoding", "").lower() != "chunked":
			return self.rfile.read(int(self.headers.get("Content-Length") or 0))
		data = b""
		while True:
			size = int(self.rfile.readline().split(b";")[0], 16)
			data += self.rfile.read(size)
			self.rfile.readline()
			if not size:
				return data

	def serve(self, method):
		# Raw UTF-8 in the request line arrives as latin-1 text; %XX escapes are decoded with the query.
		path, _, query = self.path.encode("latin-1").decode("utf-8", "replace").partition("?")
		body = self.body() if method == "POST" else b""
		rel = path[len(API):] if path.startswith(API) else path[1:]
		for m, rx, fn in ROUTES:
			found = m == method and path.startswith(API) and rx.fullmatch(rel)
			if found:
				ctype = self.headers.get("Content-Type", "")
				with LOCK:
					try:
						p = (multipart(body, ctype) if ctype.startswith("multipart/")
							else dict(parse_qsl(query if method == "GET" else body.decode("utf-8", "replace"), True)))
						reply = fn(p, *found.groups())
					except Refuse as e:
						reply = {"code": e.code, "msg": e.msg}
					except (ValueError, KeyError, TypeError, AttributeError):
						reply = {"code": 1, "msg": "请求参数错误"}
				return self.send(json.dumps(reply, ensure_ascii=False).encode(), "application/json; charset=utf-8")
		rel = unquote(rel)
		if method == "GET" and rel in files:
			return self.send(files[rel], mimetypes.guess_type(rel)[0] or "application/octet-stream")
		self.send(b"not found", "text/plain", 404)

	def send(self, data, ctype, status=200):
		self.send_response(status)
		self.send_header("Content-Type", ctype)
		self.send_header("Content-Length", str(len(data)))
		self.end_headers()
		self.wfile.write(data)


def png(path, size=64):
	"""A solid square whose colour comes from the path, so that pictures tell apart."""
	c = zlib.crc32(path.encode())
	rgb = bytes(64 + (c >> s & 0x7f) for s in (0, 8, 16))  # mid tones: never lost on white
	raw = (b"\0" + rgb * size) * size

	def chunk(kind, data):
		return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
	return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
		+ chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def pictures(node):
	if isinstance(node, dict):
		node = list(node.values())
	if isinstance(node, list):
		return [x for n in node for x in pictures(n)]
	return [node] if isinstance(node, str) and node.endswith(".png") else []


def load(seed):
	today = date.today()
	files.update((path, png(path)) for path in pictures(seed))
	for n, c in enumerate(seed["areas"]):
		areas[c["id"]] = dict(id=c["id"], name=c["name"], order=n + 1, parent="0")
		areas.update((s["id"], dict(s, order=m + 1, parent=c["id"])) for m, s in enumerate(c["streets"]))
	for n, t in enumerate(seed["types"]):
		types.append(dict(id=t["id"], ord=n + 1, providerType=t["providerType"], typename=t["typename"], upid="",
			imgurl=t["imgurl"]))
		types.extend(dict(id=c["id"], ord=m + 1, providerType=t["providerType"], typename=c["typename"], upid=t["id"],
			imgurl="") for m, c in enumerate(t["children"]))
	base.update(seed["base"])
	orgs.update((o["id"], o) for o in seed["orgs"])
	for v in seed["volunteers"]:
		items.update((i["id"], dict(dict(SevStartDate="", SevEndDate=""), **i, volid=v["id"])) for i in v["items"])
		vols[v["id"]] = dict(dict(mangername="", JobTitle="", education="", position="", member=[]), **v)
	for u in seed["users"]:
		users[u["uid"]] = dict(dict(realname="", addr="", photo="", roleid=u["usertype"]), **u)
	for a in seed["applications"]:
		a = dict(dict(venueCity="重庆市", venueProvince="重庆", hasupdate="0"), **a)
		a["showTime"] = "%s %s" % (today + timedelta(days=a.pop("day")), a.pop("time"))
		a["applydate"] = "%s 09:00" % (today + timedelta(days=a.pop("applyday")))
		apps[a["id"]] = a
	praises.update(((x["applyid"], x["userid"] or x["clientid"]), x["userid"]) for x in seed["praises"])
	evals.update(((x["itemid"], x["userid"] or x["clientid"]), x["starnumber"]) for x in seed["evaluations"])
	follows.update(((x["uid"], x["orgid"]), 0) for x in seed["follows"])


def main():
	with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "seed.json"), encoding="utf-8") as f:
		load(json.load(f))
	server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 0), Handler)
	print("PORT %d" % server.server_address[1], flush=True)
	server.serve_forever()


if __name__ == "__main__":
	main()
