/*
 * buildCategories and buildActivities refill two shared in-memory lists from constants and return
 * them. loadDetails, saveDetails, addDetail and removeDetail keep a separate list as one JSON
 * string under a single preference key. The two halves never touch each other: adding or removing
 * a detail changes only the stored JSON, and rebuilding the built-in lists never writes to the
 * store. Every change to the stored list reads all entries, edits them in memory and writes all of
 * them back.
 */
package app.decision.store

import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import app.common.util.PreferenceHelper
import app.data.model.ActivityCategory
import app.data.model.ActivityDetails

/**
 * A single shared instance. It holds two built-in lists rebuilt on demand, and separately keeps a
 * list of ActivityDetails as JSON in preferences.
 */
object ActivityStore {
    @JvmField
    var categories: MutableList<ActivityCategory> = mutableListOf()
    /**
     * Like categories, a public field for Java with no getter. In the shown code only
     * buildActivities fills it, and nothing reads it back.
     */
    @JvmField
    var activityDetailsList: MutableList<ActivityDetails> = mutableListOf()

    /**
     * Each call empties the list and refills it with four fixed groups, named outdoor (室外), indoor
     * (室内), with others (多人) and alone (独处).
     */
    fun buildCategories(): List<ActivityCategory> {
        // Clearing first keeps repeated calls from piling up duplicates, so the result always
        // holds exactly these four entries. The returned list is the shared categories field
        // itself, so a later call also rewrites any list a caller kept from an earlier one.
        categories.clear()
        // The ids 1 to 4 given here are the only values used as the first argument of each
        // ActivityDetails in buildActivities. Eight entries carry each id: 1 to 8 under 1, 9 to 16
        // under 2, 17 to 24 under 3, and 25 to 32 under 4.
        categories.add(ActivityCategory(1, "室外"))
        // 室内 means indoor; its entries include an aquarium, a gym and a museum.
        categories.add(ActivityCategory(2, "室内"))
        // 多人 covers activities for several people, such as card, board and party games.
        categories.add(ActivityCategory(3, "多人"))
        // 独处 covers activities for one person, such as films, reading and cooking.
        categories.add(ActivityCategory(4, "独处"))
        return categories
    }

    /**
     * The second argument runs from 1 to 32 in step with insertion order, with no number repeated.
     * Entries are added grouped by their first argument, so list order is first argument, then
     * second.
     */
    fun buildActivities(): List<ActivityDetails> {
        // Same rule as buildCategories: the shared list is emptied and refilled with exactly 32
        // entries, and the field itself is returned, not a copy.
        activityDetailsList.clear()
        //室外活动
        activityDetailsList.add(
            ActivityDetails(
                1, 1, "登山",
                "登山（Mountaineering）：是指在特定要求下，运动员徒手或使用专门装备，从低海拔地形向高海拔山峰进行攀登的一项体育活动。登山运动可分为登山探险（也称高山探险）、竞技攀登（包括攀岩、攀冰等）和健身性登山。\n" +
                        "虽然登山对人的身心健康大有好处，但也潜伏着一定危险。为了保证安全，应该做到：" +
                        "1.登山时有经验的领导者或家长带领，要集体行动。" +
                        "2.登山的地点应该慎重选择。要向附近居民了解清楚当地的地理环境和天气变化的情况，选择一条安全的登山路线，并做好标记，防止迷路。" +
                        "3.备好运动鞋、绳索、干粮和水。在夏季，一定要带足水，因为登山会出汗，如果不补充足够的水分，容易发生虚脱、中暑。" +
                        "4.最好随身携带急救药品，如抗高反药品、云南白药、止血绷带等，以便在发生高反、摔伤、碰伤、扭伤时派上用场。" +
                        "5.登山时间最好放在早晨或上午，午后应该下山返回驻地。不要擅自改变登山路线和时间。" +
                        "6.背包不要手提，要背在双肩，以便于双手抓攀。还可以用结实的长棍作手杖，帮助攀登。" +
                        "7.千万不要在危险的崖边照相，以防发生意外。",
                "https://assets.example/app-bz/qthd/32.png",
                false
            )
        )
        // 徒步, hiking. The + only joins source lines, and a paragraph break comes only from a \n.
        // This text therefore has two paragraphs, the first holding eight numbered benefits.
        activityDetailsList.add(
            ActivityDetails(
                1, 2, "徒步",
                "徒步（Tramp），是指有目的的在城市的郊区、农村或者山野间进行中长距离的走路锻炼，徒步是户外运动最为典型和最为普遍的一种。由于短距离徒步活动比较简单，不需要太讲究技巧和装备，经常也被认为是一种休闲的活动。徒步也是平民的代称。见《汉书·公孙弘传》：“起徒步，数年至宰相，封侯。”" +
                        "徒步益处：（1）头脑：促使脑部释放脑内啡，提升精神，使心情愉悦。（2）肺部：增加最大通气量、增强横膈肌肉强度、缓和慢性肺气肿和支气管炎的症状、减低对抽烟的渴望。（3）背部：因为椎间盘承受跑步时震颠所造成的压力，所以许多慢跑者都有背痛的问题，健走时椎间盘承受压力与站立时差不多，比较不会受伤，同时还能加强背肌以巩固脊柱。（4）骨骼：骨骼也需要运动，徒步相当于对骨骼施予重量训练，能让身体多吸收钙质，对抗骨质酥松。（5）缓解压力：明媚的阳光可以使我们走出心理的阴霾，行走于青山绿水间，舒筋活络的同时，心情畅快。（6）塑身：行走可以帮助全身的肌肉和肌腱得到运动，锻炼平展小腹，匀称的小腿和结实的臀部。（7）减肥：是消除多余脂肪的有效运动，还可以帮助你调节饮食习惯。（8）排出人体自由基：人体的正常代谢中会产生出一种叫自由基的有害物质，它能破坏人体细胞膜，溶解人体正常细胞，引起人体组织的衰老甚至变异。徒步可以有效促进自由基的排出，延年益寿。\n" +
                        "此外，徒步对促进心血管系统的活力、提高呼吸肌功能、降低血液中胆固醇含量、避免高血压的发生都有良好作用。",
                "https://assets.example/app-bz/qthd/21.png",
                false
            )
        )
        // 滑冰, skating: a short introduction, then four numbered safety notes in one paragraph. The
        // first number is followed by an ASCII dot and the rest by a full-width one.
        activityDetailsList.add(
            ActivityDetails(
                1, 3, "滑冰",
                "滑冰（Skating），亦称“冰嬉”，事实上，早在宋代，我国就已经有了滑冰运动，不过那时还不叫滑冰，而称之为“冰嬉”。\n" +
                        "注意事项：1.要选择安全的场地，在自然结冰的湖泊、江河、水塘滑冰，应选择冰冻结实，没有冰窟窿和裂纹、裂缝的冰面，要尽量在距离岸边较近的地方。初冬和初春时节，冰面尚未冻实或已经开始融化，千万不要去滑冰，以免冰面断裂而发生事故。" +
                        "2．初学滑冰者，不可性急莽撞，学习应循序渐进，特别要注意保持身体重心平衡，避免向后摔倒而摔坏腰椎和后脑。在滑冰的人多时，要注意力集中，避免相撞。" +
                        "3．结冰的季节，天气十分寒冷，滑冰时要戴好帽子、手套，注意保暖，防止感冒和身体暴露的部位发生冻伤。" +
                        "4．滑冰的时间不可过长，在寒冷的环境里活动，身体的热量损失较大。在休息时，应穿好防寒外衣，同时解开冰鞋鞋带，活动脚部，使血液流通，这样能够防止生冻疮。",
                "https://assets.example/app-bz/qthd/15.png",
                false
            )
        )
        // 野餐, picnics: two paragraphs, the first on the picnic's history and the second on its
        // appeal.
        activityDetailsList.add(
            ActivityDetails(
                1, 4, "野餐",
                "野餐（Picnic）指一种户外休闲活动。 最初的野餐开始于 18 世纪的欧洲，当时还是一种比较正式的皇家社交活动，进行野餐时需要有宽敞的庭院，式样考究的桌椅，同时必须有服务生伺候上菜。在今天，野餐作为一种健康、自然的生活方式，近年来在国内也日渐普及。尤其是在春暖花开的阳春三月，只要轻轻松松带上一个多功能野餐包，无限乐趣尽由此展开。或携友结伴、或举家出行，走进郊野海滨、乡村麦田、林间湖畔、公园山谷。\n" +
                        "野餐所带来的，不仅仅是找个自然环境大吃一顿这么简单，它还是一个与家人、朋友交流感情的机会。趁着好天气，寻一处自然之地，逃离车马喧嚣，尽情在阳光下嬉闹，在星光下散步，天为罗帐地为毡，星斗虫鸣伴我眠，放下匆忙和疲惫，感受一下晴天下大自然所带来的久违的惬意吧。",
                "https://assets.example/app-bz/qthd/18.png",
                false
            )
        )
        // 露营, camping: two breaks give three paragraphs, on what camping is, the usual kind, and
        // its appeal.
        activityDetailsList.add(
            ActivityDetails(
                1, 5, "露营",
                "露营（Camping）是一种短时的户外生活方式，是为了工程、军事、测绘、旅游等而特设临时的户外驻扎区，包括营帐、草棚、车房等简易形式的短时户外居住营所，在旅游上多采用更方便小巧的户外装备，达到户外休整娱乐的目的。\n" +
                        "常规露营是指露营者徒步或者驾驶车辆到达露营地点，通常在山谷、湖畔、海边，露营者可以生篝火，可以烧烤、野炊或者唱歌，这也是最平常的露营活动，经常进行这样活动的旅行者，和其他户外运动爱好者一样，又被称为背包客（BACKPACKER）。\n" +
                        "露营，是跨界融合的一种消费的新业态新模式，能够极大地满足旅行者情感和心理的需求，并且这种方式相对来说门槛低，可以产生“微度假”的满足感。搭起帐篷，在夏季的碧绿沃野，在鲜花开遍的山顶。凉爽的风仿佛能吹走整个季夏的炎热，如火的朝霞让眼前景色瑰丽万分，到了夜晚，头上的星星，仿佛一抬手就能够到，多么温馨而又惬意。",
                "https://assets.example/app-bz/qthd/12.png",
                false
            )
        )
        // 潜水, diving: three paragraphs, on its origin, the experience under water and the health
        // benefits it claims.
        activityDetailsList.add(
            ActivityDetails(
                1, 6, "潜水",
                "潜水（Diving）的原意是为进行水下查勘、打捞、修理和水下工程等作业而在携带或不携带专业工具的情况下进入水面以下的活动。后潜水逐渐发展成为一项以在水下活动为主要内容，从而达到锻炼身体、休闲娱乐的目的的休闲运动，广为大众所喜爱。\n" +
                        "随着潜水运动风靡全球，走进水中世界已不再是一个童话般的心愿，而是一份令您惊喜不已的浪漫。无需事先学习潜水，便可以在真正的水域里感觉到潜水的新奇，想象一下当您徐徐潜入清凉明澈的水中，阳光被水折射成无数个星星，在眼前不断地闪烁、耀动。当五彩的鱼儿，亲昵的依偎在身边，您会欣喜地感觉到自己置身于一个美妙的新奇世界，尽情欣赏五颜六色千姿百态的海底生物；当成串的气泡，欢快地漂过耳际，您会惊奇地发现您正轻松地扇动脚蹼，自如地悬浮于水中，真心体味水中世界的奇妙、浪漫、自在、开心。\n" +
                        "潜水的好处不仅在于水中的奇异世界给人的精神带来的巨大享受，而且更重要的是能够提高并改善人体的心肺功能，据科学论证，水对人体的均衡压力有助于血液循环，水下长时间的吸氧可以有效地杀死癌细胞，并抑制癌细胞的扩散。",
                "https://assets.example/app-bz/qthd/9.png",
                false
            )
        )
        // 漂流, river rafting: one paragraph with no break.
        activityDetailsList.add(
            ActivityDetails(
                1, 7, "漂流",
                "漂流（Drift）原来是人类一种原始的涉水方式，二战之后逐渐普及，成为一项的户外运动。驾着无动力的小舟，利用船桨掌握好方向，在时而湍急时而平缓的水流中顺流而下，在与大自然抗争中演绎精彩的瞬间，这就是漂流，一项勇敢者的运动。一条蜿蜒流动的河，延伸在峡谷坚硬的腹地。乘着橡皮艇顺流而下，天高水长，阳光普照，四面青山环绕，漂流其间，迎面而来的是一种期待－－期待刺激与待惊险！期待与自然的近距离接触！在忙碌的都市生活中，人们一直在寻找的就是这样的一种激动、一种区别于平凡生活的独特感受。",
                "https://assets.example/app-bz/qthd/6.png",
                false
            )
        )
        // 钓鱼, fishing: two paragraphs, the second with three numbered tips. This is the last entry
        // of group 1; the next, with second argument 9, is 水族馆 (aquarium), which opens group 2
        // with one paragraph.
        activityDetailsList.add(
            ActivityDetails(
                1, 8, "钓鱼",
                "钓鱼（Fishing）是捕捉鱼类的一种方法。钓鱼的主要工具有钓杆、鱼饵。钓杆一般由竹子或塑料轻而有力的杆状物质制成，钓杆和鱼饵用丝线联接。一般的鱼饵可以是蚯蚓、米饭等，现代有专门制作好的鱼饵出售。鱼饵可以直接挂在丝线上，但有个鱼钩会更好，对不同的鱼有特殊的专制鱼钩。古往今来，人们都把钓鱼看作为一项有益于身心健康的娱乐活动。\n" +
                        "钓鱼小诀窍：（一）勤提勤动，诱鱼上钩。由于水体下地质比较复杂，有时恰好沉在岩石缝隙、水草上或枯叶底下，有时被木柱所遮盖、杂物所隐蔽、小坑或淤泥所埋没，鱼看不到钓饵便不合摄食。因此，在钓鱼活动中，一经发现鱼漂久无动静，就该勤提钓竿，不断变化鱼钩位置，增加鱼的视觉机会，诱鱼上钩。（二）机动灵活，声东击西。一般地说，钓鱼目标不可死守。即使鱼的数量稀少，或等候大全的时候，也不能固守不动。一个窝点钓上几条鱼，就该在另一个窝点上下钩；而且在一个窝点上还要照顾到前后左右的位置。如果几个喂窝点暂时都不出鱼，应在喂窝点近处、远处或其它草丛里试钓游动的鱼，不断变换钓鱼地点。（三）勇于探索，大胆实践。许多钓鱼者勇于开拓，善于历险，敢于试钓别人不敢触及的“禁区”，比如荷叶密匝的空隙，芦苇丛生的地带，水草蔓生的地方，倒树斜枝的旁边，往往收获较多。能丰富钓鱼知识，锻炼身体，还能体会大自然之妙，真是一举多得啊！",
                "https://assets.example/app-bz/qthd/3.png",
                false
            )
        )

        //室内活动
        activityDetailsList.add(
            ActivityDetails(
                2, 9, "水族馆",
                "水族馆是一个让人们可以近距离观赏各种水生动物的地方。当你走进水族馆，你会被一股清新的海洋气息所包围，仿佛置身于一个迷人的水下世界中。在这里，你可以观察到各种颜色鲜艳的热带鱼，甚至是身形庞大的鲨鱼和海龟。在水族馆中，你可以看到各种各样的展品和信息板，其中介绍了有关水生生物的各种知识。这些展品和信息板不仅可以让人们了解有关海洋生物的基础知识，还可以让人们了解到有关保护海洋生物的重要性。如果你还没有去过水族馆，那么我建议你一定要去一次，一定会给你留下深刻的印象和美好的回忆。不仅可以放松身心，还能增加对自然的了解和尊重。",
                "https://assets.example/app-bz/qthd/29.png",
                false
            )
        )
        // 健身/瑜伽, fitness or yoga; the slash is part of the name. One paragraph.
        activityDetailsList.add(
            ActivityDetails(
                2, 10, "健身/瑜伽",
                "每天要面对的事情实在太多，人们就很容易出现心理抑郁、负能量缠身等等。有个很好的方法，出一出汗就能解决。跑步的人有这样的经历和感受，遇到烦心事一跑步心情就会有改变。经常地、科学地从事健身运动，对心血管系统的形态结构和机能也有良好的影响，如经过适宜强度的耐力训练，可改善和增强心肌的供血能力和代谢能力，减少血管壁的脂肪沉积，对预防动脉硬化有着积极的作用，也能防止心肌缺血性疾病的发生。",
                "https://assets.example/app-bz/qthd/26.png",
                false
            )
        )
        // KTV, karaoke: two paragraphs, the second on the health value of singing.
        activityDetailsList.add(
            ActivityDetails(
                2, 11, "KTV",
                "在当下我们每个人都会面对社会给我们带来各种各样的压力，导致我们的紧张情绪经常无处发泄。但是 KTV 这个场所就提供了这么一个机会让人们可以释放一切坏心情。\n" +
                        "唱歌的好处：在艺术价值之外，唱歌还具有很大的健康价值——它不仅能让我们心情愉快，而且还能增强我们身体的免疫能力，是让我们保持身心健康的一剂“天然良药”。 唱歌对人的心理健康有益，人们直觉就能感到：它能释放悲伤，让情绪变好。越来越多的研究表明，唱歌不仅对人的精神健康有益，对身体健康同样有好处：它能增强人体的免疫系统；能让老年人减少吃药和看病的次数；唱歌中使用的横膈膜呼吸法，还能起到缓解压力的作用。",
                "https://assets.example/app-bz/qthd/23.png",
                false
            )
        )
        // 泡温泉, hot springs: one paragraph.
        activityDetailsList.add(
            ActivityDetails(
                2, 12, "泡温泉",
                "在炎热的夏季里，人更非常容易觉得疲倦，当一身汗垢的你跳入溫度适合的溫泉里，在热流萦绕的溫泉中，温馨舒经，放松身心，体会那涓涓热气不停息地从跨下出现，竭尽全力释放压力，享有溫泉真诚的拥簇，让热烫的温泉水将一天的心烦疲劳所有浸掉泡走。这时，尘世的喧闹杜绝了，现代都市的工作压力过柱了，人的芥蒂也解除了，久违了的悠闲就浮上心中了。这时候你也就会发觉，溫泉并不是只归属于冬季的专利权，原先夏季也一样合适，并且溫泉真像有些人说的那般——是“心的家乡”，能够放飞心灵，愉快心身。",
                "https://assets.example/app-bz/qthd/31.png",
                false
            )
        )
        // 演唱会, concerts: one paragraph on why live shows still draw people.
        activityDetailsList.add(
            ActivityDetails(
                2, 13, "演唱会",
                "在网络发达的今天，唱片和音频早已经成为音乐流传的主要方式。为什么我们还需要去听现场演唱会呢，首先，演唱会的精髓是气氛，确切地说，是观众与歌手之间达成的那种情绪的交流，这种交流因为在一个密闭空间里而会变得特别强大，你会很容易哭，也很容易跟着一起笑，就像掉进一个情绪的海洋，起码那几个小时里，你会短暂地忘却一切烦恼，甚至忘却你自身的存在，这大概是所有娱乐活动中最没有门槛最据有治愈功能的方式之一了。",
                "https://assets.example/app-bz/qthd/20.png",
                false
            )
        )
        // 密室逃脱, escape rooms: two paragraphs, the second on memory and attention.
        activityDetailsList.add(
            ActivityDetails(
                2, 14, "密室逃脱",
                "近年来，密室逃脱的受欢迎程度呈指数级增长，有多种主题可供选择，以满足不同兴趣和年龄段的人群。 从恐怖片到科幻片再到历史背景，它们提供了一种独特而引人入胜的体验，可供个人、家庭和朋友团体享受。\n" +
                        "玩密室逃脱的好处：密室逃脱具有多种认知优势，例如提高记忆力和注意力。 玩游戏时，您需要记住为解决难题而收集的线索和信息。 这需要你使用你的工作记忆，这有助于提高你的回忆能力。还有助于提高您的注意力和对细节的关注。 您需要注意小细节，例如隐藏的线索或模式，以解决难题。 这有助于提高您在生活其他方面的注意力和对细节的关注。",
                "https://assets.example/app-bz/qthd/14.png",
                false
            )
        )
        // 卡丁车, go-karting: one paragraph.
        activityDetailsList.add(
            ActivityDetails(
                2, 15, "卡丁车",
                "对于成年人而言，玩卡丁车可以释放工作的压力，增加生活的乐趣，也能享受到竞技的快乐，锻炼勇敢的精神，卡丁车的结构简单、操作灵活，周末和几个朋友相约去玩卡丁车，在蜿蜒起伏的赛道上驰骋，不仅可以增加友谊，还能锻炼身体。",
                "https://assets.example/app-bz/qthd/17.png",
                false
            )
        )
        // 博物馆, museums: two paragraphs. This is the last entry of group 2; the next, with second
        // argument 17, is 斗地主 (a three-player card game), which opens group 3 with one paragraph.
        activityDetailsList.add(
            ActivityDetails(
                2, 16, "博物馆",
                "博物馆是高度浓缩的历史和世界，是存贮自然和文化遗产的巨型宝藏。大型的博物馆，其藏品数量可达百万级别，其中蕴含的科技、历史和文化价值难以估量。藏品在博物馆可以得到更好的照看和保护，以便后人瞻看。\n" +
                        "每去一个城市，不论大小，都可以去看看它的博物馆。因为博物馆大多记录了这个城市千百年的记忆，逛完了这个城市的博物馆，就能大致了解这个城市的风土人情。",
                "https://assets.example/app-bz/qthd/11.png",
                false
            )
        )

        //多人活动
        activityDetailsList.add(
            ActivityDetails(
                3, 17, "斗地主",
                "斗地主，属于基础类扑克游戏。斗地主对抗性和配合性都很强。该游戏由三个人玩（四人也能玩），用一副牌共 54 张牌。每局牌有一个玩家是“地主”，地主为一方，其余两家农民为另一方，双方对战，地主的目标是(以合法的出牌方式)先出完手里所有的牌，而农民的目标是在地主出完牌以前，先出完手里所有的牌。先出完牌的人所代表的一方获胜。",
                "https://assets.example/app-bz/qthd/8.png",
                false
            )
        )
        // 你画我猜, draw-and-guess: one paragraph describing the rules.
        activityDetailsList.add(
            ActivityDetails(
                3, 18, "你画我猜",
                "提供三个备选单词，玩家需要从中选一个进行绘画创作，根据软件提示，画一张图片来描述某个单词，以速写的方式用手指在设备的屏幕上画出来，整个绘画过程对方都能看到，这幅图片随后会被发送给另一个玩家，后者将根据图片猜测描述的是什么单词并拼写出来。游戏需要玩家具备一定的想象力和英文单词量。系统给的单词除了名词外，还有动词、形容词、人名等，有一定的难度。有些名词没有具体的形象，就需要一点想象力。绘画天赋也很重要。",
                "https://assets.example/app-bz/qthd/5.png",
                false
            )
        )
        // 狼人杀, the werewolf party game: two paragraphs following its cycle of night and day.
        activityDetailsList.add(
            ActivityDetails(
                3, 19, "狼人杀",
                "每一局狼人游戏都将从夜晚开始，每一个夜晚狼人可以睁眼并共同猎杀场上的一位玩家。夜晚之后将会进入白天，白天是所有玩家发言和投票的环节。每个白天场上存活的玩家将按顺序依次进行发言，在所有玩家发言结束后，法官将会组织一次放逐公投，在放逐公投中每一位玩家都拥有一票的投票权，玩家可以选择把票投给自己心目中所认为的狼人。\n" +
                        "最终，得票数最多的玩家将会被放逐出局并留下“遗言”。“遗言”之后游戏将会进入下一个夜晚，狼人又可以再一次睁眼选择一位玩家进行猎杀，如此“黑夜—白天—黑夜”循环，直到某一方阵营达成了胜利条件，则游戏结束。",
                "https://assets.example/app-bz/qthd/2.png",
                false
            )
        )
        // 剧本杀, murder-mystery role play: three paragraphs, covering the closed rules, the open
        // rules and advice.
        activityDetailsList.add(
            ActivityDetails(
                3, 20, "剧本杀",
                "剧本杀的规则是，玩家先选择人物，阅读人物对应剧本，搜集线索后找出活动里隐藏的真凶。封闭式玩法：（1）玩家选择好自己想要扮演的角色剧本杀（2）阅读背景故事和人物剧本（3）故事开始，先以剧本中的角色自我介绍之后进行讨论（4）进行搜证，出现某些线索（固定或隐藏触发）来供大家研究。\n" +
                        "开放式玩法：（1）一般没有固定的流程，每个玩家都需要从自己的剧情和别人的剧情中得知自己完整的故事线（2）玩家们可以互换线索或者进行私聊从而完成自己的支线和隐藏任务（3）不仅仅需要指正凶手还需要填写报告单，比如搞清事件的真相，比如了解每个人隐藏的事件 （4）流程上需要一个主持人（组织者）的身份进行剧本杀流程的把控。\n" +
                        "剧本杀需要将自己融入角色， 体会故事人物中的复杂故事与内心情感， 在你的剧本基础上你可以尽情的发动自己的戏精技能。千万不要做自曝凶手、 随意跳车等破坏游戏体验的行为。",
                "https://assets.example/app-bz/qthd/28.png",
                false
            )
        )
        // 飞行棋, aeroplane chess: the longest text. Six breaks give seven paragraphs, one per rule,
        // from taking off on a 6 to reaching the finish.
        activityDetailsList.add(
            ActivityDetails(
                3, 21, "飞行棋",
                "起飞：只有在掷得 6 点后，方可将一枚棋子由“基地”起飞至起飞点，并可以再掷骰子一次，确定棋子的前进步数。\n" +
                        "连投奖励：在游戏进行过程中，掷得 6 点的游戏者可以连续投掷骰子，直至显示点数不是 6点或游戏结束。\n" +
                        "迭子：己方的棋子走至同一格内，可迭在一起，这类情况称为“迭子”。敌方的棋子不能在迭子上面飞过； 当敌方的棋子正好停留在“迭子”上方时，敌方棋子与 2 架迭子棋子同时返回停机坪。若其它游戏者所掷点数大于他的棋子与迭子的相差步数，则多余格数为由迭子处返回的格数；但当其它游戏者所掷点数是 6 而且大于他的棋子与迭子的相差步数时，那么其它游戏者的棋子可以停于迭子上面，但是当该游戏者依照规则自动再掷点的时候，服务器自动走刚才停于迭子上面的棋子。\n" +
                        "撞子-棋子在行进过程中走至一格时，若已有敌方棋子停留，可将敌方的棋子逐回基地。\n" +
                        "跳子-棋子在地图行走时，如果停留在和自己颜色相同格子，可以向前一个相同颜色格子作跳跃。\n" +
                        "飞棋-棋子若行进到颜色相同而有虚线连接的一格，可照虚线箭头指示的路线，通过虚线到前方颜色相同的的一格后，再跳至下一个与棋子颜色相同的格内；若棋子是由上一个颜色相同的格子跳至颜色相同而有虚线连接的一格内，则棋子照虚线箭头指示的路线，通过虚线到前方颜色相同的的一格后，棋子就不再移动。\n" +
                        "终点-当玩家有棋子到达本格时候，表示到达终点，不能再控制该棋子。传统飞行棋规则里，玩家要刚好走到终点处才能算“到达”，如果玩家扔出的骰子点数无法刚好走到终点处，多出来的点数，棋子将往回走。",
                "https://assets.example/app-bz/qthd/25.png",
                false
            )
        )
        // 撕名牌, name-tag tearing: two paragraphs, on its origin and then three numbered rules.
        activityDetailsList.add(
            ActivityDetails(
                3, 22, "撕名牌",
                "撕名牌，起源于韩国 SBS 综艺节目《Running Man》，并在此后流行成为一种休闲竞技游戏。\n" +
                        "游戏规则（1）每个人背上贴一张姓名条，然后互撕，谁先被撕掉谁就输。（2）玩家里面有个 spy（间谍）放在姓名牌里了，spy 要利用其它队员相互撕掉别人的，最后留下自己的就自己赢，如果在期间被别人发现并撕掉了，spy 就输了，其它队员赢，这个类似于个人对抗团体。（3）每个人姓名牌里还附加了一种功能，例如有的姓名牌是里面是别人的名字或者谁撕了谁 out 的功能，或者里面贴了 2 张姓名牌等于有 2 次生命，或者姓名牌里面有其他功能可以阻挡那个来撕姓名牌的人。",
                "https://assets.example/app-bz/qthd/22.png",
                false
            )
        )
        // 三国杀, a Three Kingdoms card game: two paragraphs on its roles and factions.
        activityDetailsList.add(
            ActivityDetails(
                3, 23, "三国杀",
                "三国杀作为一款原创桌上游戏，有别于其他桌面游戏的最主要特色，就是身份（势力、阵营）系统。身份场中共有 4 种身份：主公、反贼、忠臣、内奸。主公和忠臣的任务就是剿灭反贼，清除内奸；反贼的任务则是推翻主公。内奸则要在场上先清除除主公以外的其他人物（包括其他内奸），最后单挑主公。游戏开始时每个玩家随机抽取一张身份牌，抽到主公的玩家，要将自己的身份牌明示。其他人的身份牌不能被其他玩家看到。国战场共有 4 种势力：魏、蜀、吴、群和一种特殊身份：野心家。\n" +
                        "四种势力的任务是消灭其他势力的所有角色和所有野心家；野心家与身份场的内奸相似，即必须除掉所以其他人（包括其他野心家），不过无顺序要求。",
                "https://assets.example/app-bz/qthd/30.png",
                false
            )
        )
        // 击鼓传花, passing a flower to a drumbeat: one paragraph. This is the last entry of group 3;
        // the next, with second argument 25, is 看电影 (watching films), which opens group 4 with one
        // paragraph.
        activityDetailsList.add(
            ActivityDetails(
                3, 24, "击鼓传花",
                "击鼓传花是中国古代传统民间酒宴上的助兴游戏，属于 酒令的一种，又称“击鼓催花”。活动流程:数人或几十人围成圆圈坐下，其中一人拿花（或一小物件）；另有一人背着大家或蒙眼击鼓（桌子、黑板或其他能发出声音的物体），鼓响时众人开始依次传花，至鼓停止为止。此时花在谁手中（或其座位前），谁就上台表演节目（多是唱歌、跳舞、说笑话；或回答问题、猜谜、按纸条规定行事等）；偶然如果花在两人手中，则两人可通过猜拳或其它方式决定负者。",
                "https://assets.example/app-bz/qthd/19.png",
                false
            )
        )

        //独处
        activityDetailsList.add(
            ActivityDetails(
                4, 25, "看电影",
                "自己看电影的感觉和与有他人相伴完全不一样，你会从一开场就很快的进入电影里的状态，全程不受到任何外界因素干扰，中途跟着电影角色心情波澜，起伏无数次，能够彻底融入电影角色里，也许，这才是看电影最有意义的事吧。你的认真投入会让你真正体会出来电影的精彩与内涵，不光是视觉享受，更是精神享受。在简单点说，就是只有自己出神的去观看、体会，才能真正看懂一次电影。",
                "https://assets.example/app-bz/qthd/13.png",
                false
            )
        )
        // 阅读, reading: one paragraph.
        activityDetailsList.add(
            ActivityDetails(
                4, 26, "阅读",
                "古人云：“书中自有黄金屋，书中自有颜如玉。”对于坎坷曲折的人生道路而言，阅读便是最佳的润滑剂。面对苦难，我们苦闷、彷徨、悲伤、绝望，甚至低下了曾经高贵骄傲的头。然而我们可否想到过书籍可以给予我们希望和勇气，让我们从伟人的生涯中汲取生存的力量和战斗的勇气，将慰藉缓缓注入我们干枯的心田，使黑暗的天空再现光芒？阅读能够荡涤浮躁的尘埃污秽，过滤出一股沁人心脾的灵新之气，甚至还可以营造出一种超凡脱俗的娴静氛围。能使我们拥有拥有充实舍弃空虚，拥有踏实舍弃浮躁，平静而坦然地度过每一个晨曦每一个黄昏。",
                "https://assets.example/app-bz/qthd/16.png",
                false
            )
        )
        // 插花, flower arranging: two paragraphs, on what makes a good arrangement and on the art's
        // origin.
        activityDetailsList.add(
            ActivityDetails(
                4, 27, "插花",
                "中国插花的历史源远流长，发展至今已为人们日常生活所不可缺少。一件成功的插花作品，并不是一定要选用名贵的花材、高价的花器。一般看来并不起眼的绿叶一个花蕾，甚至路边的野花野草常见的水果、蔬菜，都能插出一件令人赏心悦目的优秀作品来。使观赏者在心灵上产生共鸣的是创作者真正的目的，如果不能产生共鸣，那么这件作品也就失去了观赏价值。具体地说，即插花作品在视觉上首先要立即引起一种感观和情感上的自然反应，如果未能立刻产生反应，那么摆在眼前的这些花材将无法吸引观者的目光。\n" +
                        "插花艺术的起源应归于人们对花卉的热爱，通过对花卉的定格，表达一种意境来体验生命的真实与灿烂。",
                "https://assets.example/app-bz/qthd/10.png",
                false
            )
        )
        // 做饭, cooking: one paragraph.
        activityDetailsList.add(
            ActivityDetails(
                4, 28, "做饭",
                "在厨房里择菜、洗菜、淘米煮饭，甚至学会煲汤、炒菜，可以让人们更加感到自己是可以独立、从而满足的，对于安全感、自信心、幸福感的建立都有助益。学习做饭让每个人在体验劳动的快乐的同时，不仅能培养了自己的动手能力、对材料的支配能力、生活中解决问题的能力、成就感和自信心，更培养了一种乐观的生活态度。可以让人在亲身体验的同时去体会和感受食物的来之不易，学会珍惜和感恩。",
                "https://assets.example/app-bz/qthd/7.png",
                false
            )
        )
        // 整理房间, tidying a room. The break sits just before the final exclamation, so the second
        // paragraph is that one short line.
        activityDetailsList.add(
            ActivityDetails(
                4, 29, "整理房间",
                "在整理房间的过程，其实也就是我们身体活动的过程。现在很多人放学或者下班都是宅在家里，外出活动的机会本来就少，要说锻炼运动那就更稀有了。在家里呆久了身心容易倦怠，反正也是闲着，还不如把房间收拾得整整齐齐的。整理的时候可以舒展筋骨，气血运行加快，身心都能得到放松，可以有效地调节现在过度依赖电脑办公的工作生活环境。另外，在将房间打扫得干干净净，物品摆放得整整齐齐之后，看着眼前的一切都是井然有序，会不自觉地从心里产生满足感和成就感。每次收拾完，也许大部分人都会站在房间中央不禁感叹：啊！\n" +
                        "我真了不起！",
                "https://assets.example/app-bz/qthd/4.png",
                false
            )
        )
        // 逛超市, browsing a supermarket: one paragraph.
        activityDetailsList.add(
            ActivityDetails(
                4, 30, "逛超市",
                "很适合从早到晚都呆在办公室的工作党。是现下最受女性欢迎的休闲活动之一，与健身房里枯燥的器械训练相比，也算是一种很好的有氧运动。逛超市可以帮人规划柴米油盐的生活日常，偶尔碰到想要的也可以按需购买，不仅在不知不觉中放松、锻炼了身体，还顺带愉悦了心情。逛超市不仅让人感受到了生活，也成了一种情感的联系，何不两全其美。",
                "https://assets.example/app-bz/qthd/1.png",
                false
            )
        )
        // 看话剧/听相声, plays or crosstalk; the slash is part of the name. Two paragraphs.
        activityDetailsList.add(
            ActivityDetails(
                4, 31, "看话剧/听相声",
                "百度百科上解释说，话剧是舞台剧的其中一种，可以定义为呈现于舞台的戏剧艺术。而剧本按内容可以分为喜剧、悲剧和正剧。不管第一次一个人看话剧，还是一个人去听相声，除了剧目本身所带来的感受，更多的还是要看提供给自己的情感调动以及情绪价值。\n" +
                        "戏剧和相声的创作灵感来源于生活，大多数反应的是人的精神状态。在作为观众的时候，会跟着演员的情感变化联想到自己的生活，反思生活，让我们自己更能懂得生活。反思生活的意义同时，生存价值的反思，三观价值的确立，以达到心灵净化的目的。",
                "https://assets.example/app-bz/qthd/27.png",
                false
            )
        )
        // 一个人看海, watching the sea alone: two paragraphs. This is the entry with second argument
        // 32, so the list ends with 32 entries, each with false as its last argument.
        activityDetailsList.add(
            ActivityDetails(
                4, 32, "一个人看海",
                "美国著名作家海伦·凯勒曾经说过：在海边，我永远都待不够，那无污染、清新、自由的海洋空气的味道，彷如一缕冷静、从容的思绪。\n" +
                        "哪怕什么都不做，只站在海边，吹着海风，听着海浪的声音，闻着大海的味道，就能让糟糕的情绪一扫而空，带给人平静、安宁的感觉，具有极强的治愈性。无论你何时直面着大海，平静的海面上始终会泛起朵朵浪花，随即你的内心也会跟随着慢慢平静下来，沿着海岸，享受着温暖的午后阳光和轻柔的海风，漫无目的的走着。置身于这样的治愈性环境中，即使只是看一看四周，也会减轻我们的精神疲惫，有助于我们舒缓压力和慢性疲劳，增强幸福感。",
                "https://assets.example/app-bz/qthd/24.png",
                false
            )
        )
        // This is the same object as the activityDetailsList field, so later changes to either are
        // seen through both.
        return activityDetailsList
    }

    @JvmStatic
    fun loadDetails(): ArrayList<ActivityDetails>{
        // saveDetails uses this same key. Changing it in only one place makes saved entries
        // unreadable; changing it in both leaves earlier data stranded under the old key.
        val json =PreferenceHelper.getString("xwtq_sunny_activities_details")
        // TextUtils.isEmpty is true for both null and "". A value never written and a value
        // cleared by saveDetails therefore both give an empty list.
        if (TextUtils.isEmpty(json)) {
            // A new ArrayList each time, so addDetail can add to it even when nothing was stored.
            return ArrayList<ActivityDetails>()
        } else {
            // The anonymous TypeToken subclass keeps the element type at runtime, which a plain
            // class literal would lose to erasure. Without it Gson would not know to build
            // ActivityDetails objects.
            val type = object : TypeToken<List<ActivityDetails?>?>() {
            }.type
            // Gson builds an ArrayList when the target type is a List, which is what lets this
            // cast succeed. Every call returns a new list, so callers may change it without
            // touching the stored text. Text that is not valid JSON makes Gson throw here rather
            // than yield an empty list.
            return  Gson().fromJson<Any>(json, type) as ArrayList<ActivityDetails>

        }
    }

    /**
     * Replaces the whole stored value each time; nothing is merged with what was saved before.
     */
    fun saveDetails(list: List<ActivityDetails>) {
        // An empty list is written as an empty string, not as "[]". loadDetails reads an empty or
        // missing value back as an empty list, so both forms lead to the same result.
        if (list.isEmpty()) {
            // The key is spelled out in three places, here, on the next branch and in loadDetails,
            // and all three must stay equal.
            PreferenceHelper.put("xwtq_sunny_activities_details","")
        }else{
            // A String takes PreferenceHelper.put's else branch and is stored as text, the form
            // that getString reads back.
            PreferenceHelper.put("xwtq_sunny_activities_details",Gson().toJson(list))
        }
    }

    /**
     * Each call is a full read, change and write of the stored JSON. It works on the persisted
     * list only and leaves activityDetailsList untouched.
     */
    fun addDetail(item: ActivityDetails){
        // loadDetails returns a mutable ArrayList, which the iterator's remove below needs.
        val list = loadDetails()
        // An explicit iterator lets entries be removed while walking the list; removing through
        // the list inside a for loop would throw ConcurrentModificationException.
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            // Matching is by id alone, and every entry with that id is dropped, not just the
            // first. After this call the stored list holds at most one entry per id.
            if(iterator.next().id == item.id) {
                // Example: with stored ids 3, 5, 3, adding an item with id 3 leaves 5 followed by
                // the new 3.
                iterator.remove()
            }
        }
        // Appending after the removal means re-adding an existing id replaces its stored fields
        // and moves it to the end. Stored order therefore follows the time of each id's latest
        // add.
        list.add(item)
        // The list holds at least the new item here, so saveDetails always writes JSON, never the
        // empty string.
        saveDetails(list)
    }

    /**
     * Deletes by id from the persisted list only; the item's other fields play no part in the
     * match.
     */
    fun removeDetail(item: ActivityDetails){
        // Like addDetail, this works on a fresh copy read from the store, so an ActivityDetails a
        // caller holds is never changed.
        val list = loadDetails()
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            // Example: with stored ids 3, 5, 3, removing id 3 leaves only 5.
            if(iterator.next().id == item.id) {
                iterator.remove()
            }
        }
        // This writes even when no id matched. When the last entry is removed, saveDetails stores
        // the empty string.
        saveDetails(list)
    }
}
